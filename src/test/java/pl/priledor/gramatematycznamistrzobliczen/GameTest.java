/*
 * Drives the game with Robolectric as a user would, opening screens through open, clicking views
 * and advancing the paused main looper with idle so countdown timers fire on demand. The right
 * answer is recomputed from the question text by sum, which tap uses to press a right or wrong
 * button. The choices are statics shared by every screen, so clearChoices resets them before each
 * test, and round results are read back from the preferences file the game writes.
 */
package pl.priledor.gramatematycznamistrzobliczen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Robolectric's application context, used to build every intent and to read the stored
     * statistics.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearChoices() {
        // The choices are statics, which outlive one test.
        SettingsActivity.difficultyLevel = null;
        // Restoring fixed starting values keeps a number range picked in one test from bounding
        // the questions of the next.
        PlayActivity.maxSingleNumber = 51;
        PlayActivity.maxTotalNumber = 101;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // Taking the class from the intent's component lets one helper open both explicit intents
        // and the launcher intent; the unchecked cast fails with ClassCastException in the caller
        // if its expected type differs, and setup() runs create, start and resume so views are
        // ready.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private PlayActivity play() throws Exception {
        return open(new Intent(app, PlayActivity.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Moves the main looper's clock forward and runs every task and timer due by then; idle(0)
     * runs only what is already due.
     */
    private static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String sum(PlayActivity play) {
        // Expects the question as "a + b"; for "12 + 30" this returns "42", and any other format
        // throws.
        String[] numbers = play.questionTextView.getText().toString().split(" \\+ ");
        return Integer.toString(Integer.parseInt(numbers[0]) + Integer.parseInt(numbers[1]));
    }

    private static Button[] buttons(PlayActivity play) {
        return new Button[] {play.button1, play.button2, play.button3, play.button4};
    }

    private static void tap(PlayActivity play, boolean right) {
        for (Button button : buttons(play)) {
            // Presses the first button whose label equals the sum when right is true, or differs
            // from it when false; if none qualifies nothing is pressed.
            if (button.getText().toString().equals(sum(play)) == right) {
                button.performClick();
                break;
            }
        }
        idle(0);
    }

    private void finishRound(int rightTaps) throws Exception {
        PlayActivity play = play();
        for (int i = 0; i < rightTaps; i++) {
            tap(play, true);
        }
        // Eleven seconds outlast the 7 s default countdown, so the round ends and its score is
        // saved.
        idle(11);
    }

    private SharedPreferences stats() {
        return app.getSharedPreferences("pl.example.gramatematycznamistrzobliczen", Activity.MODE_PRIVATE);
    }

    @Test
    public void launcherOpensEachScreen() throws Exception {
        Activity main = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(MainActivity.class, main.getClass());
        int[] buttons = {R.id.playButton, R.id.settingsButton, R.id.statsButton};
        Class<?>[] screens = {PlayActivity.class, SettingsActivity.class, StatsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click started.
            assertEquals(screens[i], open(shadowOf(main).getNextStartedActivity()).getClass());
        }
    }

    @Test
    public void roundScoresTapsAndSavesTheResultWhenTimeRunsOut() throws Exception {
        PlayActivity play = play();
        assertEquals("Czas: 7s", text(play, R.id.timeTextView));
        int rightButtons = 0;
        for (int i = 0; i < 4; i++) {
            // chooseAnswer compares the tag with the index of the right answer.
            assertEquals(Integer.toString(i), buttons(play)[i].getTag());
            rightButtons += buttons(play)[i].getText().toString().equals(sum(play)) ? 1 : 0;
        }
        assertEquals(1, rightButtons);

        tap(play, true);
        assertEquals(R.drawable.good, shadowOf(play.resultImageView.getDrawable()).getCreatedFromResId());
        // With no time chosen a right tap from 0 points adds 3, and the wrong tap after it leaves
        // the score at 3.
        assertEquals("Punkty: 3 pkt", text(play, R.id.pointsTextView));
        tap(play, false);
        assertEquals(R.drawable.wrong, shadowOf(play.resultImageView.getDrawable()).getCreatedFromResId());
        assertEquals("Punkty: 3 pkt", text(play, R.id.pointsTextView));

        // Eight seconds pass the 7 s countdown, ending the round and saving 3 as both the total
        // and the best.
        idle(8);
        assertEquals(View.INVISIBLE, play.gameGridLayout.getVisibility());
        assertEquals(View.VISIBLE, play.resultGridLayout.getVisibility());
        assertEquals("Mogło być lepiej!\nTwój wynik to:\n3 pkt!", text(play, R.id.resultTextView));
        assertEquals(3, stats().getInt("sumAllPoints", -1));
        assertEquals(3, stats().getInt("bestResult", -1));

        // A round left by rotating the screen is not counted again by its old timer.
        ActivityController<PlayActivity> rotated = Robolectric.buildActivity(PlayActivity.class).setup();
        tap(rotated.get(), true);
        rotated.recreate();
        idle(8);
        // Had the destroyed instance's timer also saved its 3 points, the total would read 6.
        assertEquals(3, stats().getInt("sumAllPoints", -1));
    }

    @Test
    public void wrongAnswerShortensLaterCountdownsUntilPlayAgain() throws Exception {
        PlayActivity play = play();
        tap(play, false);
        assertEquals("Czas: 7s", text(play, R.id.timeTextView));
        tap(play, true);
        // The wrong tap leaves the countdown already running at 7 s; the right tap that restarts
        // it starts from 6 s.
        assertEquals("Czas: 6s", text(play, R.id.timeTextView));
        // Seven seconds outlast the 6 s countdown, so the round ends and the result screen with
        // its play-again button shows.
        idle(7);

        play.findViewById(R.id.playAgainButton).performClick();
        idle(0);
        // Play again restores the 7 s countdown and a zero score, so the penalty lasts only for
        // the round it was earned in.
        assertEquals("Czas: 7s", text(play, R.id.timeTextView));
        assertEquals("Punkty: 0 pkt", text(play, R.id.pointsTextView));
        assertEquals(View.VISIBLE, play.gameGridLayout.getVisibility());
        assertEquals(View.INVISIBLE, play.resultGridLayout.getVisibility());
        assertEquals(View.INVISIBLE, play.resultImageView.getVisibility());
    }

    @Test
    public void pointsTierFollowsTheScoreBeforeTheTapAndBonusTheTime() throws Exception {
        PlayActivity play = play();
        // Set after the activity opened, which works because pointsManager reads the static on
        // each call.
        SettingsActivity.difficultyLevel = "long";
        // Pairs of score before and after one right tap at the 1-point time: 9 gains 1 but 10
        // gains 2, so the tier is picked from the score before adding, and at 1000 a tap gains 10.
        int[][] beforeAndAfter = {{9, 10}, {10, 12}, {50, 53}, {150, 154}, {350, 355}, {1000, 1010}};
        for (int[] points : beforeAndAfter) {
            play.points = points[0];
            play.pointsManager();
            assertEquals(points[1], play.points);
        }
        SettingsActivity.difficultyLevel = "short";
        play.points = 9;
        play.pointsManager();
        assertEquals(15, play.points);
        SettingsActivity.difficultyLevel = "other";
        play.points = 0;
        play.pointsManager();
        // An unrecognised choice scores like the default, 3 at the lowest tier.
        assertEquals(3, play.points);
    }

    @Test
    public void messageFollowsTheScoreBand() throws Exception {
        PlayActivity play = play();
        // 9 and 10 straddle the first boundary, so the second message starts at 10; the other
        // scores pick one value from each later band.
        int[] points = {9, 10, 50, 100, 200, 400, 600};
        String[] messages = {"Mogło być lepiej!", "Dasz radę zdobyć więcej!", "Całkiem nieźle!",
                "Dobrze Ci idzie!", "Dobry wynik!", "Świetny rezultat!", "Wow! Jesteś super! :)"};
        for (int i = 0; i < points.length; i++) {
            play.points = points[i];
            play.messageManager();
            assertEquals(messages[i], play.info);
        }
    }

    @Test
    public void answerTimeChosenInSettingsSetsCountdownAndBonus() throws Exception {
        int[] buttons = {R.id.longTimeButton, R.id.midTimeButton, R.id.shortTimeButton};
        int[] seconds = {10, 7, 4};
        int[] pointsForRightTap = {1, 3, 6};
        for (int i = 0; i < buttons.length; i++) {
            // Each pass opens a new play screen after the click, because the countdown and bonus
            // come from the static choice read when the screen opens.
            open(new Intent(app, SettingsActivity.class)).findViewById(buttons[i]).performClick();
            assertEquals("Czas na odpowiedź: " + seconds[i] + "s!", ShadowToast.getTextOfLatestToast());
            PlayActivity play = play();
            assertEquals("Czas: " + seconds[i] + "s", text(play, R.id.timeTextView));
            tap(play, true);
            assertEquals("Punkty: " + pointsForRightTap[i] + " pkt", text(play, R.id.pointsTextView));
        }
    }

    @Test
    public void numberRangeChosenInSettingsBoundsTheQuestions() throws Exception {
        int[] buttons = {R.id.lowDifButton, R.id.midDifButton, R.id.hardDifButton};
        int[] limits = {40, 100, 500};
        for (int i = 0; i < buttons.length; i++) {
            open(new Intent(app, SettingsActivity.class)).findViewById(buttons[i]).performClick();
            assertEquals("Liczby do " + limits[i] + "!", ShadowToast.getTextOfLatestToast());
            PlayActivity play = play();
            int highest = 0;
            for (int question = 0; question < 200; question++) {
                play.generateQuestion();
                assertTrue(Math.max(play.firstNumber, play.secondNumber) <= limits[i] / 2);
                for (int answer : play.answers) {
                    highest = Math.max(highest, answer);
                }
            }
            // Integer arithmetic gives the lower bounds, 40 * 3 / 4 = 30, then 75 and 375; answers
            // include the wrong choices, so they too must stay within the limit.
            assertTrue(highest <= limits[i] && highest > limits[i] * 3 / 4);
        }
    }

    @Test
    public void linkButtonsViewTheirAddressesOrSayNoAppCan() throws Exception {
        SettingsActivity settings = open(new Intent(app, SettingsActivity.class));
        settings.findViewById(R.id.wwwButton).performClick();
        Intent website = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://math-games.example", website.getDataString());
        settings.findViewById(R.id.fbButton).performClick();
        Intent facebook = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/examplepage/", facebook.getDataString());

        // Makes startActivity throw ActivityNotFoundException when no activity resolves the
        // intent, so the click takes the toast path.
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.fbButton).performClick();
        assertEquals("Nie udało się otworzyć strony.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statsShowTheTotalAndTheBestOfFinishedRounds() throws Exception {
        finishRound(2);
        finishRound(1);
        StatsActivity statsScreen = open(new Intent(app, StatsActivity.class));
        assertEquals("9 pkt", text(statsScreen, R.id.totalPointsTextView));
        // Two right taps score 3 + 3 = 6 and one scores 3, so the total is 9 and the best 6.
        assertEquals("6 pkt", text(statsScreen, R.id.bestSingleResultTextView));
    }

    @Test
    public void resetClearsTheStatsForGood() throws Exception {
        finishRound(1);
        StatsActivity statsScreen = open(new Intent(app, StatsActivity.class));
        statsScreen.findViewById(R.id.resetButton).performClick();
        // Checking a freshly opened screen too shows the stored values were cleared, not just the
        // labels redrawn.
        for (Activity screen : new Activity[] {statsScreen, open(new Intent(app, StatsActivity.class))}) {
            assertEquals("0 pkt", text(screen, R.id.totalPointsTextView));
            assertEquals("0 pkt", text(screen, R.id.bestSingleResultTextView));
        }
    }
}
