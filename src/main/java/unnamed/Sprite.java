package unnamed;

/**
 * Empty base of the AI controller.
 */
public class Sprite {
}
