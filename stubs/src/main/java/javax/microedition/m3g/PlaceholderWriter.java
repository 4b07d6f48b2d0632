// Makes the blank placeholder art of the project (the two .m3g scenes) in the JSR-184 file format.
// Run from the project root: java -cp stubs/target/classes javax.microedition.m3g.PlaceholderWriter src/main/resources/res
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;

/**
 * Writes role/terrorist.m3g (a box-shaped SkinnedMesh with a four-bone skeleton) and
 * level/level.m3g (a floor, four outer walls and two cover blocks) as raw bytes.
 */
public class PlaceholderWriter {
    /** Each face: normal axis, sign, then axes U and V with U x V = outward normal. */
    private static final int[][] FACES = {
        { 0, 1, 1, 2 }, { 0, -1, 2, 1 }, { 1, 1, 2, 0 }, { 1, -1, 0, 2 }, { 2, 1, 0, 1 }, { 2, -1, 1, 0 } };
    private static final int[] FLOOR_FACE = { 2 };
    private static final int[] BOX_FACES = { 0, 1, 2, 3, 4, 5 };

    /** The objects written so far (after the header, which is index 0). */
    private final ByteArrayOutputStream objects = new ByteArrayOutputStream();
    private int count;

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "src/main/resources/res");
        write(new File(dir, "role/terrorist.m3g"), terrorist());
        write(new File(dir, "level/level.m3g"), level());
    }

    private static byte[] terrorist() throws IOException {
        PlaceholderWriter w = new PlaceholderWriter();
        int hand = w.group(77, new float[] { 0.8f, 1.0f, 0.0f }, new int[0]);
        int arm = w.group(76, null, new int[] { hand });
        int spine = w.group(75, null, new int[] { arm });
        int legs = w.group(70, null, new int[] { spine });
        // The box is x [-1, 1], y [-3, 2], z [-0.5, 0.5]: stored doubled, with position scale 0.5.
        int vertices = w.vertexBuffer(new int[] { -2, -6, -1 }, new int[] { 2, 4, 1 }, BOX_FACES, 0.5f);
        int strips = w.strips(BOX_FACES.length);
        int appearance = w.appearance();
        ByteArrayOutputStream o = w.node(87, null);
        u32s(o, new int[] { vertices, 1, strips, appearance, legs, 0 }); // one submesh, skeleton, no bones
        int mesh = w.add(16, o);
        w.world(new int[] { mesh });
        return w.file();
    }

    private static byte[] level() throws IOException {
        PlaceholderWriter w = new PlaceholderWriter();
        int appearance = w.appearance();
        int[][] boxes = {
            { -62, 0, -62, -60, 10, 62 }, { 60, 0, -62, 62, 10, 62 },
            { -62, 0, -62, 62, 10, -60 }, { -62, 0, 60, 62, 10, 62 },
            { -25, 0, -5, -15, 6, 5 }, { 15, 0, -5, 25, 6, 5 } };
        int[] children = new int[boxes.length + 1];
        int floor = w.vertexBuffer(new int[] { -60, 0, -60 }, new int[] { 60, 0, 60 }, FLOOR_FACE, 1.0f);
        children[0] = w.mesh(1, floor, w.strips(1), appearance);
        int strips = w.strips(BOX_FACES.length);
        for (int i = 0; i < boxes.length; i++) {
            int[] b = boxes[i];
            int vertices = w.vertexBuffer(new int[] { b[0], b[1], b[2] }, new int[] { b[3], b[4], b[5] },
                    BOX_FACES, 1.0f);
            children[i + 1] = w.mesh(2, vertices, strips, appearance);
        }
        w.world(children);
        return w.file();
    }

    /** Object3D fields: user ID, no animation tracks, no user parameters. */
    private static ByteArrayOutputStream object3D(int userID) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        u32s(o, new int[] { userID, 0, 0 });
        return o;
    }

    /** Object3D, Transformable and Node fields; translation may be null. */
    private ByteArrayOutputStream node(int userID, float[] translation) {
        ByteArrayOutputStream o = object3D(userID);
        o.write(translation == null ? 0 : 1);
        if (translation != null) {
            floats(o, translation);
            floats(o, new float[] { 1, 1, 1, 0, 0, 0, 1 }); // scale, orientation angle and axis
        }
        o.write(0); // no general transform
        o.write(1); // rendering enabled
        o.write(1); // picking enabled
        o.write(255); // alpha factor
        u32s(o, new int[] { -1 }); // scope
        o.write(0); // no alignment
        return o;
    }

    private int group(int userID, float[] translation, int[] children) {
        ByteArrayOutputStream o = node(userID, translation);
        list(o, children);
        return add(9, o);
    }

    private int world(int[] children) {
        ByteArrayOutputStream o = node(0, null);
        list(o, children);
        u32s(o, new int[] { 0, 0 }); // no camera, no background
        return add(22, o);
    }

    private int mesh(int userID, int vertexBuffer, int strips, int appearance) {
        ByteArrayOutputStream o = node(userID, null);
        u32s(o, new int[] { vertexBuffer, 1, strips, appearance });
        return add(14, o);
    }

    /** One strip of 4 vertices per face, over consecutive vertices. */
    private int strips(int faces) {
        ByteArrayOutputStream o = object3D(0);
        o.write(128); // explicit uint32 indices
        int[] indices = new int[faces * 4];
        int[] lengths = new int[faces];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
            lengths[i / 4] = 4;
        }
        list(o, indices);
        list(o, lengths);
        return add(11, o);
    }

    private int appearance() {
        ByteArrayOutputStream o = object3D(0);
        o.write(0); // layer
        u32s(o, new int[] { 0, 0, 0, 0, 0 }); // compositing mode, fog, polygon mode, material, no textures
        return add(3, o);
    }

    /** Positions (int16), outward byte normals and int16 texture coordinates of the given faces. */
    private int vertexBuffer(int[] min, int[] max, int[] faces, float scale) {
        int n = faces.length * 4;
        short[] positions = new short[n * 3];
        short[] normals = new short[n * 3];
        short[] texCoords = new short[n * 2];
        for (int f = 0; f < faces.length; f++) {
            int[] face = FACES[faces[f]];
            for (int k = 0; k < 4; k++) {
                int v = f * 4 + k;
                positions[v * 3 + face[0]] = (short) (face[1] > 0 ? max[face[0]] : min[face[0]]);
                positions[v * 3 + face[2]] = (short) ((k & 1) != 0 ? max[face[2]] : min[face[2]]);
                positions[v * 3 + face[3]] = (short) ((k & 2) != 0 ? max[face[3]] : min[face[3]]);
                normals[v * 3 + face[0]] = (short) (127 * face[1]);
                texCoords[v * 2] = (short) (k & 1);
                texCoords[v * 2 + 1] = (short) (k >> 1);
            }
        }
        int positionArray = vertexArray(2, 3, positions);
        int normalArray = vertexArray(1, 3, normals);
        int texArray = vertexArray(2, 2, texCoords);
        ByteArrayOutputStream o = object3D(0);
        u32s(o, new int[] { -1, positionArray }); // default color white, positions
        floats(o, new float[] { 0, 0, 0, scale }); // position bias, scale
        u32s(o, new int[] { normalArray, 0, 1, texArray }); // normals, no colors, one texcoord array
        floats(o, new float[] { 0, 0, 0, 1 }); // texcoord bias, scale
        return add(21, o);
    }

    private int vertexArray(int componentSize, int components, short[] values) {
        ByteArrayOutputStream o = object3D(0);
        o.write(componentSize);
        o.write(components);
        o.write(0); // plain encoding
        int n = values.length / components;
        o.write(n & 0xFF);
        o.write(n >> 8);
        for (int i = 0; i < values.length; i++) {
            o.write(values[i] & 0xFF);
            if (componentSize == 2) {
                o.write((values[i] >> 8) & 0xFF);
            }
        }
        return add(20, o);
    }

    /** Appends an object and returns its object index. */
    private int add(int type, ByteArrayOutputStream data) {
        objects.write(type);
        u32s(objects, new int[] { data.size() });
        byte[] bytes = data.toByteArray();
        objects.write(bytes, 0, bytes.length);
        return ++count;
    }

    /** The identifier, a section with the header object, then a section with the objects. */
    private byte[] file() throws IOException {
        byte[] body = section(objects.toByteArray());
        byte[] authoring = "placeholder".getBytes("UTF-8");
        int headerLength = 2 + 1 + 4 + 4 + authoring.length + 1;
        int total = 12 + (9 + 5 + headerLength + 4) + body.length;
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write(0); // object type 0: header
        u32s(header, new int[] { headerLength });
        header.write(1); // version 1.0
        header.write(0);
        header.write(0); // no external references
        u32s(header, new int[] { total, total }); // total file size, approximate content size
        header.write(authoring, 0, authoring.length);
        header.write(0);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[] {
            (byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A });
        file.write(section(header.toByteArray()));
        file.write(body);
        return file.toByteArray();
    }

    /** An uncompressed section: scheme, lengths, objects, Adler32 checksum. */
    private static byte[] section(byte[] content) {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(0);
        u32s(s, new int[] { 9 + content.length + 4, content.length });
        s.write(content, 0, content.length);
        Adler32 adler = new Adler32();
        adler.update(s.toByteArray());
        u32s(s, new int[] { (int) adler.getValue() });
        return s.toByteArray();
    }

    /** Writes little-endian uint32 values (object indices, counts, IDs, bits). */
    private static void u32s(ByteArrayOutputStream o, int[] values) {
        for (int i = 0; i < values.length; i++) {
            for (int b = 0; b < 32; b += 8) {
                o.write((values[i] >>> b) & 0xFF);
            }
        }
    }

    /** Writes a uint32 count and then the values. */
    private static void list(ByteArrayOutputStream o, int[] values) {
        u32s(o, new int[] { values.length });
        u32s(o, values);
    }

    private static void floats(ByteArrayOutputStream o, float[] values) {
        for (int i = 0; i < values.length; i++) {
            u32s(o, new int[] { Float.floatToIntBits(values[i]) });
        }
    }

    private static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        System.out.println("wrote " + file + " (" + bytes.length + " bytes)");
    }
}
