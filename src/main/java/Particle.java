/*
 * Floating text effects kept in the shared `activeParticles` list. `spawn` adds one, `tickAll`
 * moves each and removes expired ones, and `renderAll` draws them. Adding and removing are
 * synchronized on the class.
 */
import java.util.Vector;

public final class Particle extends Item2 {
	public static Vector activeParticles = new Vector();
	private String text;
	private int imageId = -1;
	private int ticks;
	private int velocityY;
	public static TextRenderer font;

	private Particle(int x, int y, String text, int velocityY) {
		this.velocityY = velocityY;
		this.x = x;
		this.originX = x;
		this.y = y;
		this.originY = y;
		this.text = text;
		this.ticks = 0;
	}

	/**
	 * `ticks` is counted before the check, so a text particle is removed on its 31st tick. Each
	 * tick moves it by `velocityY`, and a negative value makes it rise.
	 */
	public final void tick() {
		++this.ticks;
		// The && parts bind before ||: an image particle ends once it reaches the screen bottom,
		// and a text particle ends after 30 ticks.
		if (this.imageId > 0 && this.y >= Display2.height || this.imageId < 0 && this.ticks > 30) {
			remove(this);
		}

		this.y += this.velocityY;
	}

	/**
	 * Anchor 17 centres the text or image horizontally on `x` with its top at `y`.
	 */
	public final void render() {
		if (this.imageId < 0) {
			font.drawText(Display2.graphics, this.text, this.x, this.y, 17);
		} else {
			Display2.graphics.drawImage(ImageCache.getImage(this.imageId), this.x, this.y, 17);
		}
	}

	public static void tickAll() {
		// Removing element i only shifts indices above i, which have already been visited, so the
		// backward walk ticks each particle once.
		int size = activeParticles.size();
		int i = size;

		// iterate backwards because tick() may remove the particle
		while (--i >= 0) {
			Particle particle;
			(particle = (Particle) activeParticles.elementAt(i)).tick();
		}

	}

	public static void renderAll() {
		// The size is read once, before drawing.
		int size = activeParticles.size();

		for (int i = 0; i < size; ++i) {
			Particle particle;
			(particle = (Particle) activeParticles.elementAt(i)).render();
		}

	}

	public static synchronized void spawn(String text, int x, int y, int velocityY) {
		activeParticles.addElement(new Particle(x, y, text, velocityY));
	}

	private static synchronized void remove(Particle particle) {
		activeParticles.removeElement(particle);
	}
}
