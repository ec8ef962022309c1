/*
 * Runs the program's entry point, which writes results, sample and verification files in the
 * working directory. It then checks the report's layout and that the recorded fingerprint equals
 * the hash of results plus samples. A second run under a German default locale must reproduce the
 * same fingerprint. The other tests call the hand, strategy, settlement, round, wager and session
 * methods directly on small hand-built inputs, with aces passed as 11 and rounds dealt from fixed
 * card arrays.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.Test;

/**
 * The whole run through main, then the rules it rests on, checked on values worked out by hand.
 */
class DeterministicBlackjackPhase127Test {

    /**
     * The paths are relative, so files are written to and read from the working directory, and the
     * first test reads them right after main writes them.
     */
    static final Path RESULTS = Path.of("Phase_1_27_Aggressive_Three_X_Results.txt");
    static final Path SAMPLES = Path.of("Phase_1_27_Representative_Sessions.txt");
    static final Path VERIFICATION = Path.of("Phase_1_27_Replay_Verification.txt");

    /**
     * Cards are added in the given order, so each test controls the hand exactly; aces go in as 11
     * and the hand must reduce them itself.
     */
    static DeterministicBlackjackPhase127.Hand hand(int... cards) {
        DeterministicBlackjackPhase127.Hand h = new DeterministicBlackjackPhase127.Hand();
        for (int c : cards) h.cards.add(c);
        return h;
    }

    /**
     * Takes the text after the 18-character "Evidence SHA-256: " prefix on the first line that
     * starts with it, and fails the test if no such line exists.
     */
    static String fingerprint() throws Exception {
        return Files.readString(VERIFICATION, StandardCharsets.UTF_8).lines()
                .filter(l -> l.startsWith("Evidence SHA-256: ")).findFirst().orElseThrow().substring(18);
    }

    @Test
    void mainWritesTheReportSamplesAndAFingerprintThatASecondRunReproduces() throws Exception {
        DeterministicBlackjackPhase127.main(new String[0]);
        String results = Files.readString(RESULTS, StandardCharsets.UTF_8);
        String samples = Files.readString(SAMPLES, StandardCharsets.UTF_8);
        // The holdout header must come after the primary header, so the primary block ends where
        // the holdout block begins and the holdout block runs to the end of the file.
        int primary = results.indexOf("PRIMARY COHORT\n"), holdout = results.indexOf("INDEPENDENT HOLDOUT COHORT\n");
        assertTrue(primary >= 0 && holdout > primary);
        for (String block : List.of(results.substring(primary, holdout), results.substring(holdout))) {
            int small = block.indexOf("MISSION £100_to_3x\n"), large = block.indexOf("MISSION £1000_to_3x\n");
            assertTrue(small >= 0 && large > small);
            for (String mission : List.of(block.substring(small, large), block.substring(large))) {
                for (DeterministicBlackjackPhase127.Model m : DeterministicBlackjackPhase127.Model.values()) {
                    // Every model needs a line in each mission of both cohorts, and only the
                    // maximum-aggression line may carry the full-behaviour, combined and cap
                    // columns.
                    String line = mission.lines().filter(l -> l.startsWith(m.label + " ")).findFirst().orElseThrow();
                    assertTrue(line.contains("3x by hand 10") && line.contains("avg splits"), line);
                    assertEquals(m == DeterministicBlackjackPhase127.Model.MAXIMUM_AGGRESSION,
                            line.contains("| full behaviour ") && line.contains("| combined 3x+behaviour ") && line.contains("| cap "), line);
                }
            }
        }
        String first = fingerprint();
        // The hash covers the results text followed directly by the samples text, with nothing in
        // between.
        assertEquals(DeterministicBlackjackPhase127.hash(results + samples), first);

        Locale before = Locale.getDefault();
        try {
            // German formatting writes decimals with a comma, so an equal fingerprint shows the
            // files do not follow the default locale; the finally block restores the locale for
            // later tests.
            Locale.setDefault(Locale.GERMANY);
            DeterministicBlackjackPhase127.main(new String[0]);
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(first, fingerprint());
    }

    @Test
    void handTotalsReduceAcesKeepOneAceSoftAndOnlyTwoCardTwentyOnesAreBlackjacks() {
        // 11+11+9 is 31, and dropping one ace to 1 gives 21; 11+6+10 is 27, which becomes a hard
        // 17; adding another 10 makes 27 even with the ace as 1, so it busts.
        assertEquals(21, hand(11, 11, 9).total());
        assertEquals(17, hand(11, 6, 10).total());
        assertTrue(hand(11, 6, 10, 10).bust());
        assertTrue(hand(11, 10).blackjack());
        assertFalse(hand(11, 11, 9).blackjack());
        // One ace still counts 11 in each of these: 12, 14, 17 and 21.
        assertTrue(hand(11, 11).soft() && hand(11, 2, 11).soft() && hand(11, 6).soft() && hand(11, 11, 9).soft());
        assertFalse(hand(11, 6, 10).soft());
        assertFalse(hand(10, 7).soft());
        // A soft 14 against a 5 hits when the third argument forbids doubling.
        assertEquals(DeterministicBlackjackPhase127.Action.HIT, DeterministicBlackjackPhase127.textbook(hand(11, 2, 11), 5, false));
    }

    @Test
    void handSeedCombinesCohortSessionAndHand() {
        // Pins the seed for one set of arguments, so any change to how handSeed mixes them fails
        // here.
        assertEquals(102157035L, DeterministicBlackjackPhase127.handSeed(127001, 1, 2, 3));
    }

    @Test
    void textbookDoublesOnlyOnTheFirstDecisionAndSplitsEightsButNeverTens() {
        // The third argument allows doubling: 11 against 6 doubles when it is true and hits when
        // it is false.
        assertEquals(DeterministicBlackjackPhase127.Action.DOUBLE, DeterministicBlackjackPhase127.textbook(hand(6, 5), 6, true));
        assertEquals(DeterministicBlackjackPhase127.Action.HIT, DeterministicBlackjackPhase127.textbook(hand(6, 5), 6, false));
        assertEquals(DeterministicBlackjackPhase127.Action.STAND, DeterministicBlackjackPhase127.textbook(hand(10, 3), 2, false));
        assertEquals(DeterministicBlackjackPhase127.Action.STAND, DeterministicBlackjackPhase127.textbook(hand(10, 6), 6, false));
        assertEquals(DeterministicBlackjackPhase127.Action.HIT, DeterministicBlackjackPhase127.textbook(hand(10, 6), 7, false));
        // Eights split against 10 and against ace, while tens do not split even against 6.
        assertTrue(DeterministicBlackjackPhase127.textbookSplit(8, 10));
        assertTrue(DeterministicBlackjackPhase127.textbookSplit(8, 11));
        assertFalse(DeterministicBlackjackPhase127.textbookSplit(10, 6));
    }

    @Test
    void settlePaysNaturalsOnlyOutsideSplitsAndBustedPlayersLoseFirst() {
        // With true, ace-ten beats 19 and nets 15 on a stake of 10, which is 3 to 2; with false it
        // nets 10.
        DeterministicBlackjackPhase127.HandResult r = DeterministicBlackjackPhase127.settle(hand(11, 10), hand(10, 9), 10, true);
        assertEquals(DeterministicBlackjackPhase127.Result.WIN, r.result);
        assertEquals(15, r.net);
        assertEquals(10, DeterministicBlackjackPhase127.settle(hand(11, 10), hand(10, 9), 10, false).net);
        // Both hands total 26, yet the player loses because the player's bust is settled first.
        r = DeterministicBlackjackPhase127.settle(hand(10, 6, 10), hand(10, 6, 10), 10, true);
        assertEquals(DeterministicBlackjackPhase127.Result.LOSS, r.result);
        assertEquals(-10, r.net);
        r = DeterministicBlackjackPhase127.settle(hand(10, 8), hand(10, 8), 10, true);
        assertEquals(DeterministicBlackjackPhase127.Result.PUSH, r.result);
        assertEquals(0, r.net);
    }

    @Test
    void playSplitsOnceRefusesUnfundedDoublesAndLetsTheDealerStandOnSoft17() {
        // Tapes deal player, dealer, player, dealer, then each split hand's second card, then draws.
        int[] eights = {8, 10, 8, 7, 10, 10};
        // Dealer shows 10 and 7 for 17; each split eight draws a 10, so two 18s win 10 each, for a
        // total stake of 20 and a net of 20.
        DeterministicBlackjackPhase127.RoundOutcome o = DeterministicBlackjackPhase127.play(eights, 10, 20, DeterministicBlackjackPhase127.Model.TEXTBOOK_ACTION_RESERVE);
        assertEquals(1, o.splits);
        assertEquals(2, o.playerHands);
        assertEquals(2, o.wins);
        assertEquals(20, o.totalStake);
        assertEquals(20, o.net);
        // A bankroll of 19.99 cannot cover a second stake of 10, so the pair is not split.
        assertEquals(1, DeterministicBlackjackPhase127.play(eights, 10, 19.99, DeterministicBlackjackPhase127.Model.TEXTBOOK_ACTION_RESERVE).playerHands);

        // An unfunded double gives way to the table: hard 19 against 7 stands, soft 18 against 5 stands.
        int[] hard19 = {10, 7, 9, 10, 10}, soft18 = {11, 5, 7, 10, 3, 2};
        // Player 19 against dealer 10,7; with 1.5 held a second unit cannot be funded, so the
        // player stands and wins 1, and with 2 the double is taken.
        o = DeterministicBlackjackPhase127.play(hard19, 1, 1.5, DeterministicBlackjackPhase127.Model.MAXIMUM_AGGRESSION);
        assertEquals(0, o.doubles);
        assertEquals(1, o.totalStake);
        assertEquals(1, o.net);
        // Soft 18 against 5 stands for lack of funds; the dealer draws 3 from 15 to reach 18 and
        // the hand pushes.
        o = DeterministicBlackjackPhase127.play(soft18, 10, 10, DeterministicBlackjackPhase127.Model.TEXTBOOK_ALL_OR_OBJECTIVE);
        assertEquals(1, o.pushes);
        assertEquals(0, o.net);
        assertEquals(1, DeterministicBlackjackPhase127.play(hard19, 1, 2, DeterministicBlackjackPhase127.Model.MAXIMUM_AGGRESSION).doubles);
        assertEquals(1, DeterministicBlackjackPhase127.play(soft18, 10, 20, DeterministicBlackjackPhase127.Model.TEXTBOOK_ALL_OR_OBJECTIVE).doubles);

        // Against the dealer's ace-ten no double is taken and the single unit is lost.
        o = DeterministicBlackjackPhase127.play(new int[]{10, 11, 5, 10, 10}, 1, 10, DeterministicBlackjackPhase127.Model.MAXIMUM_AGGRESSION);
        assertEquals(0, o.doubles);
        assertEquals(-1, o.net);

        // Dealer ace-6 stands on soft 17, so the player's 19 wins 1 and the trailing 4 is never
        // drawn.
        assertEquals(1, DeterministicBlackjackPhase127.play(new int[]{10, 11, 9, 6, 4}, 1, 10, DeterministicBlackjackPhase127.Model.TEXTBOOK_ACTION_RESERVE).net);
    }

    @Test
    void wagerFollowsEachProfilesFormula() {
        DeterministicBlackjackPhase127.Model all = DeterministicBlackjackPhase127.Model.TEXTBOOK_ALL_OR_OBJECTIVE, reserve = DeterministicBlackjackPhase127.Model.TEXTBOOK_ACTION_RESERVE;
        // With 100 held, the all-or-objective profile stakes 50 on hand 1.
        assertEquals(50, DeterministicBlackjackPhase127.wager(all, 100, 100, 300, 1));
        // From hand 8 the whole bankroll, where the 75% rule of hands 5 to 7 would give 150.
        assertEquals(200, DeterministicBlackjackPhase127.wager(all, 200, 100, 300, 8));
        assertEquals(20, DeterministicBlackjackPhase127.wager(reserve, 100, 100, 300, 1));
        assertEquals(25, DeterministicBlackjackPhase127.wager(reserve, 100, 100, 300, 8));
        // At 300, three times the start, the reserve profile stakes only 1.
        assertEquals(1, DeterministicBlackjackPhase127.wager(reserve, 300, 100, 300, 3));
        assertEquals(0, DeterministicBlackjackPhase127.wager(all, 0, 100, 300, 3));
    }

    @Test
    void sessionsStopAtTheirOwnGoalsAndNeverPassTheCap() {
        int earlyTargets = 0, combined = 0;
        for (int s = 0; s < 300; s++) {
            DeterministicBlackjackPhase127.SessionResult r = DeterministicBlackjackPhase127.runSession(127001, 0, s, 100, DeterministicBlackjackPhase127.Model.TEXTBOOK_ALL_OR_OBJECTIVE);
            assertTrue(r.hands <= 10);
            // A session that reaches its target stops on that hand; one that neither reaches it
            // nor is ruined plays all 10 hands.
            if (r.targetEver) assertEquals(r.firstTargetHand, r.hands);
            else if (!r.ruin) assertEquals(10, r.hands);
            if (r.targetEver && r.hands < 10) earlyTargets++;
            r = DeterministicBlackjackPhase127.runSession(127001, 1, s, 1000, DeterministicBlackjackPhase127.Model.MAXIMUM_AGGRESSION);
            assertTrue(r.hands <= DeterministicBlackjackPhase127.MAX_HANDS);
            if (r.combinedSuccess) {
                combined++;
                // Combined success needs at least 10 hands, the full behaviour set, and an end of
                // at least 3000, three times the 1000 start.
                assertTrue(r.hands >= 10 && r.fullSet && r.end >= 3000);
            }
        }
        // Both counters must be positive, so the sample truly contains early stops and combined
        // successes and the checks above are not vacuous.
        assertTrue(earlyTargets > 0 && combined > 0);
    }
}
