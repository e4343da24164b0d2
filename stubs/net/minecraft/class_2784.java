// Stand-in for Minecraft's WorldBorder (intermediary class_2784), not the real game: a size that moves by server ticks.
package net.minecraft;

public class class_2784 {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;
    private double lerpTarget = size;
    private long lerpTicks;
    private long lerpTicksLeft;
    private double damagePerBlock = 0.2;
    private double safeZone = 5.0;

    public double method_11964() {
        return centerX;
    }

    public double method_11980() {
        return centerZ;
    }

    /** getSize: the current size, also mid-interpolation */
    public double method_11965() {
        return lerpTicksLeft > 0 ? lerpTarget + (size - lerpTarget) * lerpTicksLeft / lerpTicks : size;
    }

    /** setSize: ends any interpolation */
    public void method_11969(double size) {
        this.size = size;
        this.lerpTarget = size;
        this.lerpTicksLeft = 0;
    }

    /** setCenter */
    public void method_11978(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void method_11955(double damagePerBlock) {
        this.damagePerBlock = damagePerBlock;
    }

    public void method_11981(double safeZone) {
        this.safeZone = safeZone;
    }

    /** interpolateSize: from one size to another over ms / 50 ticks */
    public void method_11957(double from, double to, long ms) {
        method_11969(from);
        lerpTarget = to;
        lerpTicks = lerpTicksLeft = ms / 50;
        if (lerpTicks == 0) method_11969(to);
    }

    /** contains: x and z within center +- size / 2 */
    public boolean method_11952(class_2338 pos) {
        // Both edges count as inside here, unlike Minecraft, whose east and south bounds are
        // exclusive.
        double half = method_11965() / 2;
        return Math.abs(pos.method_10263() - centerX) <= half && Math.abs(pos.method_10260() - centerZ) <= half;
    }

    /** host: the size the border moves to */
    public double getSizeLerpTarget() {
        return lerpTarget;
    }

    /** host: the ticks left of the interpolation */
    public long getSizeLerpTime() {
        return lerpTicksLeft;
    }

    /** host: one server tick */
    public void tick() {
        if (lerpTicksLeft > 0 && --lerpTicksLeft == 0) size = lerpTarget;
    }
}
