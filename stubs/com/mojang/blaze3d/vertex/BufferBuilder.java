// Stand-in for Mojang's BufferBuilder: keeps the vertices written to it instead of uploading them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Unlike Mojang's BufferBuilder, which packs elements into a byte buffer laid out by its vertex
 * format, this stub collects whole Vertex objects in a public list.
 */
public class BufferBuilder implements VertexConsumer {
    public final List<BufferBuilder.Vertex> vertices = new ArrayList<>();
    private BufferBuilder.Vertex current = new BufferBuilder.Vertex();

    @Override
    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        this.current.position = pose.transformPosition(new Vector3f(x, y, z));
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        this.current.color = new int[] {red, green, blue, alpha};
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.current.u = u;
        this.current.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int overlay) {
        this.current.overlay = overlay;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int light) {
        this.current.light = light;
        return this;
    }

    @Override
    public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        this.current.normal = normal.transform(new Vector3f(x, y, z));
        return this;
    }

    @Override
    public void m_5752_() {
        this.vertices.add(this.current);
        this.current = new BufferBuilder.Vertex();
    }

    public static final class Vertex {
        public Vector3f position;
        public int[] color;
        public float u;
        public float v;
        public int overlay;
        public int light;
        public Vector3f normal;
    }
}
