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
}
