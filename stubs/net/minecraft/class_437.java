// Stand-in for Minecraft's client Screen (intermediary class_437), not the real game: a screen shown as text.
package net.minecraft;

public abstract class class_437 {
    protected final class_2561 title;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** host: what the screen shows, as text */
    public abstract String render();

    /** host: types a value into entry number n (from 1); returns why it is refused, or null */
    public abstract String setValue(int n, String value);

    /** host: the screen's save button */
    public abstract void save();
}
