// Stand-in for Minecraft's CubeDeformation: how far boxes are grown on every side.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);
    private final float grow;

    public CubeDeformation(float grow) {
        this.grow = grow;
    }

    public CubeDeformation m_171469_(float amount) {
        return new CubeDeformation(this.grow + amount);
    }

    public float grow() {
        return this.grow;
    }
}
