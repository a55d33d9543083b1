/*
 * Tests start-up through Phone.boot(): the first test checks that the game reaches the play menu
 * with every match image loaded, and the second makes the SplashScreen loading fail by
 * interrupting it, then checks the error state and that the error form's OK command changes the
 * state again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {
  @Test
  public void startReachesThePlayMenuWithItsImagesLoaded() throws Exception {
    Phone phone = Phone.boot();
    Darts_3650 game = phone.game;
    assertEquals(5, game.state);
    assertSame(game.playMenu, BaseCanvas.currentCanvas);
    assertNotNull(game.match.targetImage);
    assertNotNull(game.match.introImage);
    assertNotNull(game.match.blastImage);
    assertNotNull(game.match.scoreImage);
    assertEquals(4, game.match.dartImages.length);
    assertNotNull(game.match.dartImages[3]);
  }

  @Test
  public void aLoadingStepThatThrowsShowsTheErrorFormWhoseOkEnds() throws Exception {
    Phone phone = Phone.boot();
    final Darts_3650 game = phone.game;
    Thread loading = new Thread(new SplashScreen(game));
    loading.start();
    // An interrupt makes a step's sleep throw.
    while (loading.isAlive()) {
      loading.interrupt();
      loading.join(10);
    }
    assertEquals(8, game.state);
    // Waits for the display to show the error form before its OK command is sent.
    Phone.waitUntil(new Phone.Condition() {
      public boolean holds() {
        return game.display.getCurrent() == game.errorForm;
      }
    });
    phone.command(game.errorOkCommand, game.errorForm);
    assertEquals(12, game.state);
  }
}
