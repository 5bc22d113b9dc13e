/*
 * Callback that TouchButton calls with its button id when a tap lands inside it.
 */
package tank;

public interface GameCommandListener {
    
    void onCommand(int commandId);
}
