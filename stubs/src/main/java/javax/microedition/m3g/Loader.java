// Stand-in for the phone's M3G (JSR-184) API: a real reader of the .m3g file format, for the object types the placeholder art uses.
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.Adler32;

/**
 * Reads uncompressed .m3g data: World, Group, Camera, Mesh, SkinnedMesh, VertexArray,
 * VertexBuffer, TriangleStripArray and Appearance objects. Every call makes fresh objects.
 */
public class Loader {
    private static final byte[] IDENTIFIER = {
        (byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A };

    private final byte[] data;
    private int pos;
    /** Loaded objects by object index; index 0 is the header (null). */
    private final Vector objects = new Vector();
    private final Hashtable referenced = new Hashtable();

    private Loader(byte[] data, int offset) {
        this.data = data;
        this.pos = offset;
    }

    /** Loads a class-path resource; returns the root-level objects in file order. */
    public static Object3D[] load(String name) throws IOException {
        // The name is resolved only as a class-path resource of this class, so a name without a
        // leading slash is looked up under this package. The JSR-184 Loader also accepts URIs.
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("resource not found: " + name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return load(out.toByteArray(), 0);
        } finally {
            in.close();
        }
    }

    /** Loads .m3g data from offset to the end of the array. */
    public static Object3D[] load(byte[] data, int offset) throws IOException {
        // Only .m3g data is read, unlike JSR-184, whose Loader also turns PNG data into an
        // Image2D. Any runtime failure during parsing is reported as IOException.
        try {
            return new Loader(data, offset).readFile();
        } catch (RuntimeException e) {
            throw new IOException("bad m3g data: " + e);
        }
    }

    private Object3D[] readFile() throws IOException {
        for (int i = 0; i < IDENTIFIER.length; i++) {
            if (data[pos + i] != IDENTIFIER[i]) {
                throw new IOException("not an m3g file");
            }
        }
        pos += IDENTIFIER.length;
        while (pos < data.length) {
            int start = pos;
            // JSR-184 supports zlib-compressed sections, but this stub refuses them.
            if (u8() != 0) {
                throw new IOException("compressed sections are not supported");
            }
            int end = start + u32() - 4;
            u32(); // uncompressed length
            Adler32 adler = new Adler32();
            adler.update(data, start, end - start);
            int objectsStart = pos;
            pos = end;
            if (u32() != (int) adler.getValue()) {
                throw new IOException("checksum mismatch");
            }
            pos = objectsStart;
            while (pos < end) {
                readObject();
            }
            pos = end + 4;
        }
        Vector roots = new Vector();
        for (int i = 1; i < objects.size(); i++) {
            if (referenced.get(new Integer(i)) == null) {
                roots.addElement(objects.elementAt(i));
            }
        }
        Object3D[] result = new Object3D[roots.size()];
        roots.copyInto(result);
        return result;
    }

    private void readObject() throws IOException {
        int type = u8();
        int length = u32();
        int next = pos + length;
        Object3D object = null;
        switch (type) {
        case 0: // header: version, external references, sizes, authoring string
            if (objects.size() != 0) {
                throw new IOException("header is not the first object");
            }
            // The header's external-reference list is skipped, so referenced files are never
            // loaded, unlike JSR-184.
            pos = next;
            break;
        case 3:
            object = readAppearance();
            break;
        case 5:
            object = readCamera();
            break;
        case 9:
            object = readGroup(new Group());
            break;
        case 11:
            object = readStrips();
            break;
        case 14:
        case 16:
            object = readMesh(type == 16);
            break;
        case 20:
            object = readVertexArray();
            break;
        case 21:
            object = readVertexBuffer();
            break;
        case 22:
            World world = (World) readGroup(new World());
            world.setActiveCamera((Camera) ref());
            ref(); // background: Background objects are not supported, so always null
            object = world;
            break;
        default:
            // Any object type not listed above fails the whole load. JSR-184 reads every type that
            // the file format defines.
            throw new IOException("unsupported object type " + type);
        }
        if (pos != next) {
            throw new IOException("object length mismatch, type " + type);
        }
        objects.addElement(object);
    }

    private void readObject3D(Object3D object) {
        object.setUserID(u32());
        for (int n = u32(); n > 0; n--) {
            ref(); // animation tracks: not supported, so always null
        }
        int count = u32();
        if (count > 0) {
            Hashtable parameters = new Hashtable();
            for (int i = 0; i < count; i++) {
                Integer id = new Integer(u32());
                byte[] value = new byte[u32()];
                System.arraycopy(data, pos, value, 0, value.length);
                pos += value.length;
                parameters.put(id, value);
            }
            object.setUserObject(parameters);
        }
    }

    private void readNode(Node node) {
        readObject3D(node);
        if (bool()) {
            node.setTranslation(f32(), f32(), f32());
            node.setScale(f32(), f32(), f32());
            node.setOrientation(f32(), f32(), f32(), f32());
        }
        if (bool()) {
            float[] m = new float[16];
            for (int i = 0; i < 16; i++) {
                m[i] = f32();
            }
            Transform transform = new Transform();
            transform.set(m);
            node.setTransform(transform);
        }
        node.setRenderingEnable(bool());
        node.setPickingEnable(bool());
        // The alpha factor is read and then dropped, so every loaded node keeps its default alpha
        // factor.
        u8(); // alpha factor
        node.setScope(u32());
        if (bool()) {
            int zTarget = u8();
            int yTarget = u8();
            node.setAlignment((Node) ref(), zTarget, (Node) ref(), yTarget);
        }
    }

    private Group readGroup(Group group) {
        readNode(group);
        for (int n = u32(); n > 0; n--) {
            group.addChild((Node) ref());
        }
        return group;
    }

    private Camera readCamera() {
        Camera camera = new Camera();
        readNode(camera);
        int projection = u8();
        if (projection == 48) {
            pos += 16 * 4; // GENERIC matrix: not kept
        } else {
            float fovy = f32();
            float aspect = f32();
            float near = f32();
            float far = f32();
            // For any projection other than perspective, the camera keeps its default perspective.
            // JSR-184 would set a generic or parallel projection instead.
            if (projection == 50) {
                camera.setPerspective(fovy, aspect, near, far);
            }
        }
        return camera;
    }

    /** The node fields come first but the mesh needs what follows them, so they are read twice. */
    private Mesh readMesh(boolean skinned) {
        int start = pos;
        readNode(new Group());
        VertexBuffer vertices = (VertexBuffer) ref();
        int count = u32();
        IndexBuffer[] submeshes = new IndexBuffer[count];
        Appearance[] appearances = new Appearance[count];
        for (int i = 0; i < count; i++) {
            submeshes[i] = (IndexBuffer) ref();
            appearances[i] = (Appearance) ref();
        }
        Mesh mesh;
        if (skinned) {
            Group skeleton = (Group) ref();
            for (int n = u32(); n > 0; n--) {
                ref(); // bone node: no skinning in the stand-in
                pos += 12; // first vertex, vertex count, weight
            }
            // The bone bindings read above are not attached, so the SkinnedMesh is never deformed
            // by its skeleton.
            mesh = new SkinnedMesh(vertices, submeshes, appearances, skeleton);
        } else {
            mesh = new Mesh(vertices, submeshes, appearances);
        }
        int end = pos;
        pos = start;
        readNode(mesh);
        pos = end;
        return mesh;
    }

    private VertexArray readVertexArray() throws IOException {
        int start = pos;
        readObject3D(new Group());
        int size = u8();
        int components = u8();
        if (u8() != 0) {
            throw new IOException("delta-encoded vertex arrays are not supported");
        }
        int count = u16();
        VertexArray array = new VertexArray(count, components, size);
        if (size == 1) {
            byte[] values = new byte[count * components];
            System.arraycopy(data, pos, values, 0, values.length);
            pos += values.length;
            array.set(0, count, values);
        } else {
            short[] values = new short[count * components];
            for (int i = 0; i < values.length; i++) {
                values[i] = (short) u16();
            }
            array.set(0, count, values);
        }
        int end = pos;
        pos = start;
        readObject3D(array);
        pos = end;
        return array;
    }

    private VertexBuffer readVertexBuffer() {
        VertexBuffer buffer = new VertexBuffer();
        readObject3D(buffer);
        u32(); // default color
        VertexArray positions = (VertexArray) ref();
        float[] bias = { f32(), f32(), f32() };
        buffer.setPositions(positions, f32(), bias);
        buffer.setNormals((VertexArray) ref());
        ref(); // colors: not kept
        int count = u32();
        for (int i = 0; i < count; i++) {
            VertexArray texCoords = (VertexArray) ref();
            float[] texBias = { f32(), f32(), f32() };
            float scale = f32();
            if (texCoords != null) {
                buffer.setTexCoords(i, texCoords, scale, texBias);
            }
        }
        return buffer;
    }

    private TriangleStripArray readStrips() {
        int start = pos;
        readObject3D(new Group());
        int encoding = u8();
        int first = 0;
        int[] indices = null;
        if (encoding < 128) {
            first = encoding == 0 ? u32() : encoding == 1 ? u8() : u16();
        } else {
            indices = new int[u32()];
            for (int i = 0; i < indices.length; i++) {
                indices[i] = encoding == 128 ? u32() : encoding == 129 ? u8() : u16();
            }
        }
        int[] lengths = new int[u32()];
        for (int i = 0; i < lengths.length; i++) {
            lengths[i] = u32();
        }
        TriangleStripArray strips = indices == null
                ? new TriangleStripArray(first, lengths) : new TriangleStripArray(indices, lengths);
        int end = pos;
        pos = start;
        readObject3D(strips);
        pos = end;
        return strips;
    }

    private Appearance readAppearance() {
        Appearance appearance = new Appearance();
        readObject3D(appearance);
        u8(); // layer
        appearance.setCompositingMode((CompositingMode) ref());
        ref(); // fog, polygon mode and material: not supported, so always null
        ref();
        ref();
        int count = u32();
        for (int i = 0; i < count; i++) {
            appearance.setTexture(i, (Texture2D) ref());
        }
        return appearance;
    }

    /** An object index: 0 is null, others must name an earlier object. */
    private Object3D ref() {
        int index = u32();
        if (index == 0) {
            return null;
        }
        if (index >= objects.size()) {
            throw new IllegalStateException("bad object index " + index);
        }
        referenced.put(new Integer(index), Boolean.TRUE);
        return (Object3D) objects.elementAt(index);
    }

    private int u8() {
        return data[pos++] & 0xFF;
    }

    private boolean bool() {
        return u8() != 0;
    }

    private int u16() {
        return u8() | (u8() << 8);
    }

    private int u32() {
        return u16() | (u16() << 16);
    }

    private float f32() {
        return Float.intBitsToFloat(u32());
    }
}
