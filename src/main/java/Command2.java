/**
 * Abstract command that carries public running and paused flags; each subclass supplies the work
 * in execute.
 */
public abstract class Command2 {
  public boolean running;
  public boolean paused = false;

  public abstract void execute();
}
