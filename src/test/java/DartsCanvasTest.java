import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DartsCanvasTest {
  @Test
  public void eachAimKeyPushesItsAxisUntilReleased() throws Exception {
    Phone phone = Phone.boot();
    phone.startMatch("Single Play", "501");
    CrosshairThread hand = phone.game.match.crosshair;
    int[][] keys = {{'1', 0, -1}, {'3', 0, 1}, {'2', -1, 0}, {'*', 1, 0}, {Phone.UP, 0, -1}, {-4, 1, 0}};
    for (int[] key : keys) {
      phone.display().keyPressed(key[0]);
      phone.sync();
      assertEquals("push of key " + key[0], key[1], hand.accelX);
      assertEquals("push of key " + key[0], key[2], hand.accelY);
      phone.display().keyReleased(key[0]);
      phone.sync();
      assertEquals("release of key " + key[0], 0, hand.accelX);
      assertEquals("release of key " + key[0], 0, hand.accelY);
    }
  }
}
