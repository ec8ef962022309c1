/*
 * Simulates fixed-seed blackjack sessions for three betting and playing profiles at two starting
 * bankrolls, then writes a text report, sample sessions and a SHA-256 fingerprint of both. main
 * calls run once per seed, and run loops over cohorts, sessions and profiles through runSession.
 * For each hand, runSession asks wager for a bet, builds a card tape from handSeed and plays it
 * with play, which relies on textbook, textbookSplit and settle. Session results are summed into
 * Stats objects keyed by start label and Model, and append, report and samples turn those sums
 * into text.
 */
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Replicates Phase 1.27: aggressive blackjack bankroll behaviour.
 *
 * <p>Measures how often each profile reaches 3x by hand 10, and how many hands the maximum-aggression
 * profile needs before the full aggressive behaviour set (three doubles and one split) has appeared
 * together with a 3x bankroll. The same opening tapes are supplied to every profile.</p>
 */
public final class DeterministicBlackjackPhase127 {

    /**
     * SESSIONS is the divisor in every percentage and average, so it must stay above zero.
     */
    static final int SESSIONS = 5_000;
    /**
     * Number of cards pre-drawn per hand; play reads them in order from index 0.
     */
    static final int TAPE = 160;
    /**
     * Serves both as the primary comparison window and as the horizon that the wager formulas
     * count down to.
     */
    static final int MIN_HANDS = 10;
    static final int MAX_HANDS = 100;
    static final int REQUIRED_DOUBLES = 3;
    static final int REQUIRED_SPLITS = 1;

    /**
     * Each seed drives a whole cohort, so changing it changes every tape and therefore the final
     * fingerprint.
     */
    static final long PRIMARY_SEED = 127_001L;
    static final long HOLDOUT_SEED = 127_101L;
    /**
     * The array index is the cohort number passed to handSeed, so reordering this array changes
     * the cards each start sees.
     */
    static final double[] STARTS = {100.0, 1_000.0};
    static final int TARGET_MULTIPLIER = 3;

    /**
     * DOUBLE adds one equal stake, takes one card and ends the hand; splitting is decided once
     * before play rather than as an action.
     */
    enum Action { HIT, STAND, DOUBLE }
    enum Result { WIN, LOSS, PUSH }
    enum Model {
        TEXTBOOK_ALL_OR_OBJECTIVE("Textbook + all-or-objective wager"),
        TEXTBOOK_ACTION_RESERVE("Textbook + 25% action reserve"),
        MAXIMUM_AGGRESSION("Maximum aggression + 25% action reserve");
        final String label; Model(String label){this.label=label;}
    }

    /**
     * Cards are stored as blackjack points, with an ace held as 11 and face cards as 10.
     */
    static final class Hand {
        final ArrayList<Integer> cards = new ArrayList<>();
        /**
         * Counts every ace as 11, then removes 10 per ace while the total is over 21; for example
         * 11,11,9 sums to 31 and becomes 21 after one reduction.
         */
        int total(){int s=0,a=0;for(int c:cards){s+=c;if(c==11)a++;}while(s>21&&a-->0)s-=10;return s;}
        /**
         * A hand is soft when one ace still counts as 11 in total(), which is then 10 above the sum
         * with every ace as 1: 11,6 and 11,11,9 are soft 17 and 21, while 11,6,10 is hard 17.
         */
        boolean soft(){int s=0;for(int c:cards)s+=c==11?1:c;return s+10==total();}
        boolean bust(){return total()>21;}
        /**
         * Any two-card 21 counts here, including one made after a split; settle decides whether it
         * pays as a natural.
         */
        boolean blackjack(){return cards.size()==2&&total()==21;}
    }

    static final class HandResult{Result result;double net;}
    static final class RoundOutcome{
        /**
         * totalStake includes split and double add-ons, so it can reach four base bets when both
         * split hands double.
         */
        double net,totalStake;int doubles,splits,playerHands,wins,losses,pushes;
        /**
         * Both flags come from the opening two cards, whether or not the action was taken.
         */
        boolean splitOpportunity,doubleOpportunity;
    }
    static final class SessionResult{
        double end,peak,maxBet,totalStake;
        /**
         * firstTargetHand and firstFullHand stay 0 when the event never happens, and callers read
         * 0 as "not reached".
         */
        int hands,doubles,splits,doubleOpps,splitOpps,firstTargetHand,firstFullHand;
        boolean targetBy10,targetEver,fullSet,combinedSuccess,ruin,capped;
    }
    static final class Stats{
        long sessions,targetBy10,targetEver,combinedSuccess,ruins,capped,fullSets,hands,doubles,splits,doubleOpps,splitOpps,nonTextbookDoubles;
        double totalEnd,totalPeak,totalStake,totalMaxBet,totalHandsToFull,totalHandsToCombined,totalFirstTargetHand;
        /**
         * These separate counts exist because hands-to-event averages cover only sessions where
         * the event occurred.
         */
        long countHandsToFull,countHandsToCombined,countFirstTarget;
        StringBuilder samples=new StringBuilder();int sampleCount;
    }

    /**
     * Draws one of 13 equally likely ranks with replacement: rank 1 becomes an ace worth 11, and
     * ranks 10 to 13 all give 10.
     */
    static int drawValue(Random r){int c=r.nextInt(13)+1;return c==1?11:Math.min(c,10);}
    /**
     * A fresh Random per tape makes a hand's cards depend only on its seed, not on how many cards
     * earlier hands consumed.
     */
    static int[] tape(long seed){Random r=new Random(seed);int[] t=new int[TAPE];for(int i=0;i<TAPE;i++)t[i]=drawValue(r);return t;}
    /**
     * Combines cohort, session and hand into one seed without the model, so every profile gets the
     * same tape for the same numbered hand; for example base 127001, cohort 1, session 2, hand 3
     * gives 102157035.
     */
    static long handSeed(long base,int c,int s,int h){return base+c*100_000_007L+s*1_000_003L+h*10_007L;}

    /**
     * Strategy table keyed on total, softness and dealer upcard, with an ace passed as 11; DOUBLE
     * is returned only when firstDecision is true.
     */
    static Action textbook(Hand h,int dealer,boolean firstDecision){
        int t=h.total();
        if(h.soft()){
            if(t>=19)return Action.STAND;
            // Soft 18 doubles against 3 to 6, hits against 9, 10 or ace, and stands against 2, 7
            // and 8.
            if(t==18)return firstDecision&&dealer>=3&&dealer<=6?Action.DOUBLE:dealer>=9?Action.HIT:Action.STAND;
            if(t==17)return firstDecision&&dealer>=3&&dealer<=6?Action.DOUBLE:Action.HIT;
            if(t==15||t==16)return firstDecision&&dealer>=4&&dealer<=6?Action.DOUBLE:Action.HIT;
            if(t==13||t==14)return firstDecision&&dealer>=5&&dealer<=6?Action.DOUBLE:Action.HIT;
            return Action.HIT;
        }
        // Hard 17 and up always stands; hard 13 to 16 stands only against a dealer 2 to 6.
        if(t>=17)return Action.STAND;if(t>=13)return dealer>=2&&dealer<=6?Action.STAND:Action.HIT;
        if(t==12)return dealer>=4&&dealer<=6?Action.STAND:Action.HIT;
        // Hard 11 doubles against every upcard except an ace.
        if(t==11)return firstDecision&&dealer!=11?Action.DOUBLE:Action.HIT;
        if(t==10)return firstDecision&&dealer<=9?Action.DOUBLE:Action.HIT;
        if(t==9)return firstDecision&&dealer>=3&&dealer<=6?Action.DOUBLE:Action.HIT;
        return Action.HIT;
    }

    /**
     * pair is the point value of either card, so a ten and a king are treated as a pair of 10s.
     */
    static boolean textbookSplit(int pair,int dealer){
        return switch(pair){case 11,8->true;case 10,5->false;case 9->dealer!=7&&dealer!=10&&dealer!=11;
            case 7->dealer>=2&&dealer<=7;case 6->dealer>=2&&dealer<=6;case 4->dealer==5||dealer==6;
            case 3,2->dealer>=2&&dealer<=7;default->false;};
    }

    /**
     * naturals is false for split hands, so a two-card 21 after a split reaches the ordinary
     * comparisons and pays 1:1 rather than 1.5:1.
     */
    static HandResult settle(Hand player,Hand dealer,double stake,boolean naturals){
        HandResult out=new HandResult();
        // Checks run in this order: naturals first, then player bust, so a busted player loses
        // even when the dealer also busts.
        if(naturals&&player.blackjack()&&!dealer.blackjack()){out.result=Result.WIN;out.net=1.5*stake;}
        else if(naturals&&dealer.blackjack()&&!player.blackjack()){out.result=Result.LOSS;out.net=-stake;}
        else if(naturals&&player.blackjack()&&dealer.blackjack()){out.result=Result.PUSH;out.net=0;}
        else if(player.bust()){out.result=Result.LOSS;out.net=-stake;}
        else if(dealer.bust()||player.total()>dealer.total()){out.result=Result.WIN;out.net=stake;}
        else if(player.total()<dealer.total()){out.result=Result.LOSS;out.net=-stake;}
        else {out.result=Result.PUSH;out.net=0;}
        return out;
    }

    /**
     * Plays one round from a tape: deals player, dealer, player, dealer, optionally splits once,
     * plays each hand, draws for the dealer and settles. funds is the current bankroll and caps
     * the combined base, split and double stakes.
     */
    static RoundOutcome play(int[] c,double base,double funds,Model model){
        int pos=0;Hand player=new Hand(),dealer=new Hand();
        player.cards.add(c[pos++]);dealer.cards.add(c[pos++]);player.cards.add(c[pos++]);dealer.cards.add(c[pos++]);
        RoundOutcome out=new RoundOutcome();out.totalStake=base;
        // Compared by int value rather than by Integer reference, so pairs of any value are
        // detected.
        boolean pair=player.cards.get(0).intValue()==player.cards.get(1).intValue();
        // A pair counts only as a split opportunity and never as a double opportunity; a natural
        // counts as neither.
        out.splitOpportunity=pair;out.doubleOpportunity=!pair&&!player.blackjack();
        // Maximum aggression splits every pair, including 10s and 5s; any profile splits only if
        // two base stakes fit within funds, otherwise the pair is played as one hand.
        boolean split=pair&&(model==Model.MAXIMUM_AGGRESSION||textbookSplit(player.cards.get(0),dealer.cards.get(0)))&&2*base<=funds;
        ArrayList<Hand> hands=new ArrayList<>();ArrayList<Double> stakes=new ArrayList<>();ArrayList<Boolean> natural=new ArrayList<>();
        // Each split hand takes the next tape card as its second card, and later draws continue
        // from the shared position pos.
        if(split){out.splits=1;out.totalStake=2*base;Hand h1=new Hand(),h2=new Hand();h1.cards.add(player.cards.get(0));h2.cards.add(player.cards.get(1));h1.cards.add(c[pos++]);h2.cards.add(c[pos++]);hands.add(h1);hands.add(h2);stakes.add(base);stakes.add(base);natural.add(false);natural.add(false);}
        else {hands.add(player);stakes.add(base);natural.add(true);}
        // allocated holds the money already committed this round, so a double on the second split
        // hand cannot push the total stake beyond funds.
        double allocated=out.totalStake;
        for(int h=0;h<hands.size();h++){
            Hand hh=hands.get(h);boolean first=true;
            // A dealer blackjack skips all player decisions, and any two-card 21, including one
            // after a split, stands without further action.
            if(hh.blackjack()||dealer.blackjack())continue;
            while(!hh.bust()){
                // A double is allowed only on the first decision and when funded. Maximum aggression
                // doubles every allowed hand, even a hard 20; every other decision follows the
                // textbook table, which is offered no double that is not allowed.
                boolean dbl=first&&allocated+stakes.get(h)<=funds;
                Action a=model==Model.MAXIMUM_AGGRESSION&&dbl?Action.DOUBLE:textbook(hh,dealer.cards.get(0),dbl);
                if(a==Action.STAND)break;
                if(a==Action.DOUBLE){
                    allocated+=stakes.get(h);out.totalStake+=stakes.get(h);stakes.set(h,stakes.get(h)*2);
                    out.doubles++;hh.cards.add(c[pos++]);break;
                }
                hh.cards.add(c[pos++]);first=false;
            }
        }
        boolean anyAlive=false;for(Hand h:hands)if(!h.bust())anyAlive=true;
        // The dealer draws only while some player hand is live, and stands on any 17 including
        // soft 17, because total() already counts an unreduced ace as 11.
        if(anyAlive&&!dealer.blackjack())while(dealer.total()<17)dealer.cards.add(c[pos++]);
        out.playerHands=hands.size();
        // Each hand is settled with its own stake, which is doubled where a double was taken.
        for(int h=0;h<hands.size();h++){HandResult r=settle(hands.get(h),dealer,stakes.get(h),natural.get(h));out.net+=r.net;if(r.result==Result.WIN)out.wins++;else if(r.result==Result.LOSS)out.losses++;else out.pushes++;}
        return out;
    }

    /**
     * Returns one hand's base bet, floored to whole pence, at least 1 and never more than the
     * bankroll.
     */
    static double wager(Model m,double bankroll,double start,double target,int hand){
        if(bankroll<=0)return 0;
        if(m==Model.TEXTBOOK_ALL_OR_OBJECTIVE){
            // rem is the number of hands left in the ten-hand window, never below 1; need is the
            // shortfall to target, or zero once the target is met.
            int rem=Math.max(1,MIN_HANDS-hand);double need=Math.max(0,target-bankroll);
            // Bets the whole bankroll from hand 8 on, at least 75% on hands 5 to 7, and at least
            // half earlier; for example £100 towards £300 on hand 1 gives need/rem of 200/9≈22.22,
            // so the bet is max(50, 22.22) = 50.
            double w=rem<=2?bankroll:rem<=5?Math.max(bankroll*.75,need/rem):Math.max(bankroll*.5,need/rem);
            return Math.min(bankroll,Math.max(1,Math.floor(w*100)/100));
        }
        // The reserve profiles cap the bet at a quarter of the bankroll and otherwise spread the
        // shortfall over the remaining hands, assuming at least 4; for example £100 towards £300
        // gives min(25, 200/10) = 20 on hand 1 and min(25, 200/4) = 25 on hand 8, and 1 once at or
        // above target.
        return Math.min(bankroll,Math.max(1,Math.floor(Math.min(bankroll*.25,Math.max(1,(target-bankroll)/Math.max(4,MIN_HANDS-hand+1)))*100)/100));
    }

    static SessionResult runSession(long seed,int cohort,int session,double start,Model model){
        double target=start*TARGET_MULTIPLIER,bankroll=start,peak=start,maxBet=0,stake=0;
        SessionResult r=new SessionResult();
        for(int hand=1;hand<=MAX_HANDS&&bankroll>0;hand++){
            double bet=wager(model,bankroll,start,target,hand);maxBet=Math.max(maxBet,bet);
            RoundOutcome o=play(tape(handSeed(seed,cohort,session,hand)),bet,bankroll,model);
            // peak tracks the highest bankroll after any hand, starting from the opening amount.
            bankroll+=o.net;if(bankroll<0)bankroll=0;peak=Math.max(peak,bankroll);stake+=o.totalStake;
            r.hands=hand;r.doubles+=o.doubles;r.splits+=o.splits;if(o.doubleOpportunity)r.doubleOpps++;if(o.splitOpportunity)r.splitOpps++;
            // Only the first crossing of 3x is recorded, and targetBy10 requires that crossing
            // within the first ten hands.
            if(bankroll>=target&&r.firstTargetHand==0){r.firstTargetHand=hand;r.targetEver=true;if(hand<=MIN_HANDS)r.targetBy10=true;}
            // fullSet uses running totals, so once true it stays true, and firstFullHand keeps the
            // first hand on which it held.
            r.fullSet=r.doubles>=REQUIRED_DOUBLES&&r.splits>=REQUIRED_SPLITS;if(r.fullSet&&r.firstFullHand==0)r.firstFullHand=hand;
            // Maximum aggression runs on until the combined goal is met; the textbook profiles stop at 3x or after ten hands.
            if(hand>=MIN_HANDS&&model==Model.MAXIMUM_AGGRESSION&&r.fullSet&&bankroll>=target){r.combinedSuccess=true;break;}
            // Textbook profiles stop on the first hand at or above 3x, so they can finish before
            // hand 10.
            if(model!=Model.MAXIMUM_AGGRESSION&&(bankroll>=target||hand>=MIN_HANDS))break;
        }
        // A bankroll at or below 1e-5 counts as ruin, covering tiny leftovers as well as exactly
        // zero.
        r.end=bankroll;r.peak=peak;r.maxBet=maxBet;r.totalStake=stake;r.ruin=bankroll<=1e-5;
        r.capped=model==Model.MAXIMUM_AGGRESSION&&!r.combinedSuccess&&!r.ruin&&r.hands>=MAX_HANDS;
        return r;
    }

    /**
     * Runs every start, session and profile for one seed and returns sums keyed by labels such as
     * "£100_to_3x", in STARTS order; tag only labels the sample lines.
     */
    static LinkedHashMap<String,EnumMap<Model,Stats>> run(long seed,String tag){
        LinkedHashMap<String,EnumMap<Model,Stats>> all=new LinkedHashMap<>();
        for(int c=0;c<STARTS.length;c++){
            double start=STARTS[c];String label=String.format(Locale.UK,"£%.0f_to_3x",start);
            EnumMap<Model,Stats> map=new EnumMap<>(Model.class);for(Model m:Model.values())map.put(m,new Stats());all.put(label,map);
            // runSession depends only on its arguments, so looping sessions outside profiles does
            // not change the totals.
            for(int s=0;s<SESSIONS;s++)for(Model m:Model.values()){
                SessionResult r=runSession(seed,c,s,start,m);Stats st=map.get(m);st.sessions++;
                if(r.targetBy10)st.targetBy10++;if(r.targetEver)st.targetEver++;if(r.combinedSuccess)st.combinedSuccess++;if(r.ruin)st.ruins++;if(r.capped)st.capped++;if(r.fullSet)st.fullSets++;
                st.hands+=r.hands;st.doubles+=r.doubles;st.splits+=r.splits;st.doubleOpps+=r.doubleOpps;st.splitOpps+=r.splitOpps;
                st.totalEnd+=r.end;st.totalPeak+=r.peak;st.totalStake+=r.totalStake;st.totalMaxBet+=r.maxBet;
                if(r.firstFullHand>0){st.totalHandsToFull+=r.firstFullHand;st.countHandsToFull++;}
                // Combined success ends the session, so its hand count is the hand on which the
                // combined goal was met.
                if(r.combinedSuccess){st.totalHandsToCombined+=r.hands;st.countHandsToCombined++;}
                if(r.firstTargetHand>0){st.totalFirstTargetHand+=r.firstTargetHand;st.countFirstTarget++;}
                // Keeps the first four ruin, capped or combined-success sessions per profile and
                // cohort; the label checks combinedSuccess, then ruin, and otherwise reports the
                // cap.
                if(st.sampleCount<4&&(r.combinedSuccess||r.ruin||r.capped)){st.sampleCount++;st.samples.append(tag).append(" | ").append(label).append(" | ").append(m.label).append(" | session ").append(s+1).append(" | hands ").append(r.hands).append(" | doubles ").append(r.doubles).append(" | splits ").append(r.splits).append(" | first 3x ").append(r.firstTargetHand==0?"not reached":"hand "+r.firstTargetHand).append(" | ").append(r.combinedSuccess?"FULL-AGGRESSION 3X SUCCESS":r.ruin?"RUIN":"100-HAND CAP").append(" | peak £").append(fmt(r.peak)).append(" | end £").append(fmt(r.end)).append('\n');}
            }
        }
        return all;
    }
    /**
     * Locale.UK fixes the decimal separator, so the text and its hash do not vary with the
     * machine's default locale.
     */
    static String fmt(double x){return String.format(Locale.UK,"%.2f",x);} static String pct(long n,long d){return String.format(Locale.UK,"%.2f%%",100.0*n/d);} 

    /**
     * Writes one block per mission and one line per profile; only the maximum-aggression line adds
     * behaviour, combined and cap rates, with hands-to-event averages shown only when some session
     * reached the event.
     */
    static void append(StringBuilder sb,LinkedHashMap<String,EnumMap<Model,Stats>> all,String title){
        sb.append(title).append('\n').append("=".repeat(title.length())).append('\n');
        for(var e:all.entrySet()){sb.append("\nMISSION ").append(e.getKey()).append('\n');
            for(Model m:Model.values()){Stats s=e.getValue().get(m);
                sb.append(String.format(Locale.UK,"%-39s 3x by hand 10 %7s | 3x ever %7s | ruin %7s | avg end £%9.2f | avg hands %6.2f | avg doubles %6.2f | avg splits %5.2f",m.label,pct(s.targetBy10,s.sessions),pct(s.targetEver,s.sessions),pct(s.ruins,s.sessions),s.totalEnd/s.sessions,(double)s.hands/s.sessions,(double)s.doubles/s.sessions,(double)s.splits/s.sessions));
                if(m==Model.MAXIMUM_AGGRESSION){sb.append(" | full behaviour ").append(pct(s.fullSets,s.sessions)).append(" | combined 3x+behaviour ").append(pct(s.combinedSuccess,s.sessions)).append(" | cap ").append(pct(s.capped,s.sessions));if(s.countHandsToFull>0)sb.append(String.format(Locale.UK," | avg hands to full %.2f",s.totalHandsToFull/s.countHandsToFull));if(s.countHandsToCombined>0)sb.append(String.format(Locale.UK," | avg hands to combined %.2f",s.totalHandsToCombined/s.countHandsToCombined));}
                sb.append('\n');}}
        sb.append('\n');
    }

    /**
     * Wraps fixed explanatory text around the two cohort tables; only the tables vary between
     * runs.
     */
    static String report(LinkedHashMap<String,EnumMap<Model,Stats>> primary,LinkedHashMap<String,EnumMap<Model,Stats>> holdout){
        StringBuilder sb=new StringBuilder("PHASE 1.27 RESULTS — MINIMUM HANDS FOR FULL AGGRESSIVE 3X BANKROLL BEHAVIOUR\n\n");
        sb.append("LAYMAN QUESTION\n---------------\nDoes a player improve the chance of tripling a bankroll by deliberately exercising extreme blackjack aggression — including repeated doubling and splitting — and how many hands are normally required before the complete aggressive behaviour set has actually appeared?\n\n");
        sb.append("DESIGN\n------\nEach mission starts with £100 or £1,000 and targets 3x. The first ten hands remain the directly comparable primary window. The maximum-aggression player then continues until all of the following are true at the same time: at least three doubles have been taken, at least one split has been taken, the bankroll is at least 3x, and at least ten hands have been played. A 100-hand safety ceiling prevents unbounded sessions.\n\nThree profiles are compared. The first repeats the earlier textbook all-or-objective approach. The second keeps textbook decisions but reserves bankroll for legal doubles and splits by limiting the opening wager. The third splits every funded opening pair and doubles every funded two-card hand, even where textbook play would consider the action poor, including totals such as 18.\n\nThe same deterministic opening cards are supplied to every profile for each numbered session and hand. Splitting is limited to one opening split; resplitting is not used. Double after split is allowed when funded.\n\n");
        append(sb,primary,"PRIMARY COHORT");append(sb,holdout,"INDEPENDENT HOLDOUT COHORT");
        sb.append("INTERPRETATION RULES\n--------------------\nThe 3x-by-hand-10 result is the clean comparison with Phase 1.25. The extended combined result is a stricter secondary test: it counts only sessions that both reach 3x and demonstrate the complete aggressive behaviour set. Extension results must not be presented as ten-hand successes.\n\nSCIENTIFIC BOUNDARY\n-------------------\nThe maximum-aggression profile is intentionally unrealistic and may double strong totals or split pairs that textbook play would preserve. Its purpose is to measure the reward-risk trade-off of forced aggression. It is not a gambling recommendation.\n");
        return sb.toString();
    }
    /**
     * Concatenates samples by cohort, then mission, then profile in enum order.
     */
    static String samples(LinkedHashMap<String,EnumMap<Model,Stats>> p,LinkedHashMap<String,EnumMap<Model,Stats>> h){StringBuilder sb=new StringBuilder("PHASE 1.27 — REPRESENTATIVE DETERMINISTIC SESSIONS\n\nIllustrations only; aggregate primary and holdout cohorts provide the evidence.\n\n");for(var cohort:List.of(p,h))for(var e:cohort.entrySet())for(Model m:Model.values())sb.append(e.getValue().get(m).samples);return sb.toString();}
    /**
     * Hex-encodes the SHA-256 digest as two lowercase digits per byte.
     */
    static String hash(String t)throws Exception{byte[]d=MessageDigest.getInstance("SHA-256").digest(t.getBytes(StandardCharsets.UTF_8));StringBuilder s=new StringBuilder();for(byte b:d)s.append(String.format("%02x",b));return s.toString();}
    /**
     * Writes UTF-8 to a path relative to the working directory, replacing any existing file.
     */
    static void write(String p,String t)throws Exception{Files.writeString(Path.of(p),t,StandardCharsets.UTF_8);} 
    /**
     * Switches standard output to autoflushing UTF-8 so the pound signs print consistently; the
     * fingerprint covers only the report and sample text, which fixed seeds and formatting make
     * repeatable.
     */
    public static void main(String[]args)throws Exception{System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out),true,StandardCharsets.UTF_8));var p=run(PRIMARY_SEED,"PRIMARY");var h=run(HOLDOUT_SEED,"HOLDOUT");String r=report(p,h),s=samples(p,h),v="PHASE 1.27 DETERMINISTIC REPLAY VERIFICATION\n\nPrimary seed: "+PRIMARY_SEED+"\nHoldout seed: "+HOLDOUT_SEED+"\nEvidence SHA-256: "+hash(r+s)+"\nA second complete execution must reproduce this exact fingerprint.\n";write("Phase_1_27_Aggressive_Three_X_Results.txt",r);write("Phase_1_27_Representative_Sessions.txt",s);write("Phase_1_27_Replay_Verification.txt",v);System.out.print(r+"\n"+v);}
}
