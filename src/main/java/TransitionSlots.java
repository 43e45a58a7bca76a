/*
 * Manages ten SlotEffect slots that update together and paint as idle or active. Optional sweeps
 * turn the slots active one step per paint call. startGrow sweeps upward from slot 0, startShrink
 * sweeps downward from the last slot, and advance stops both. Slots start null, and tick and paint
 * skip empty ones.
 */
import javax.microedition.lcdui.Graphics;

public final class TransitionSlots
{
    public SlotEffect[] slots;
    private int startSlot;
    private int endSlot;
    private boolean growing;
    private boolean shrinking;
    
    public TransitionSlots() {
        this.slots = new SlotEffect[10];
        this.startSlot = -1;
        this.endSlot = -1;
        this.growing = false;
        this.shrinking = false;
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i] = null;
        }
    }
    
    public final void startGrow() {
        this.growing = true;
        this.startSlot = 0;
    }
    
    public final void startShrink() {
        this.shrinking = true;
        this.endSlot = this.slots.length - 1;
    }
    
    /**
     * Ends any sweep and resets its index, so every slot paints idle again.
     */
    public final void advance() {
        if (this.growing) {
            this.growing = false;
            this.startSlot = 0;
        }
        if (this.shrinking) {
            this.shrinking = false;
            this.endSlot = this.slots.length - 1;
        }
    }
    
    public final void tick(final int n) {
        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] != null) {
                // Each slot receives its own index along with the tick argument.
                this.slots[i].update(i, n);
            }
        }
    }
    
    /**
     * True only when none of the slots is null.
     */
    public final boolean isFull() {
        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] == null) {
                return false;
            }
        }
        return true;
    }
    
    public final void paint(final Graphics graphics, final int n) {
        // After startGrow, the first paint sets startSlot to 1, so slots 0 and 1 draw active;
        // startSlot stops at the array length.
        if (this.growing && this.startSlot < this.slots.length) {
            ++this.startSlot;
        }
        // After startShrink, endSlot falls from 9 toward 0, so the first paint draws slots 8 and 9
        // active.
        if (this.shrinking && this.endSlot > 0) {
            --this.endSlot;
        }
        for (int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] != null) {
                // If both flags are set, the growing rule decides.
                if (this.growing) {
                    if (i <= this.startSlot) {
                        this.slots[i].drawActive(graphics, n);
                    }
                    else {
                        this.slots[i].drawIdle(graphics, n);
                    }
                }
                else if (this.shrinking) {
                    if (i >= this.endSlot) {
                        this.slots[i].drawActive(graphics, n);
                    }
                    else {
                        this.slots[i].drawIdle(graphics, n);
                    }
                }
                else {
                    this.slots[i].drawIdle(graphics, n);
                }
            }
        }
    }
}
