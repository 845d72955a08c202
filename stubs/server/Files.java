// Part of the backend stand-in (stubs/server/Backend.java): uploaded files, kept and served back by URL, and the
// QR code pictures of the share link (zxing draws them).
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class Files {

    /** name -> bytes of each stored file. */
    public final Map<String, byte[]> stored = new LinkedHashMap<>();
    private final Backend backend;

    Files(Backend backend) {
        this.backend = backend;
        // common/upload: each file part is stored; the answer carries the URL of the (first) one.
        backend.route("POST", "common/upload", call -> {
            backend.users.current(call);
            if (call.files.isEmpty()) throw new Backend.ApiError(422, "没有文件");
            String url = null;
            for (byte[] bytes : call.files.values()) {
                String stored = put(bytes, "png");
                if (url == null) url = call.origin + "/files/" + stored;
            }
            Map<String, Object> inner = new LinkedHashMap<>();
            inner.put("imgurl", url);
            Map<String, Object> ret = new LinkedHashMap<>();
            ret.put("data", inner);
            return ret;
        });
        backend.route("GET", "files/{name}", call -> {
            byte[] bytes = stored.get(call.var("name"));
            if (bytes == null) throw new Backend.ApiError(404, "no such file");
            return bytes;
        });
        backend.route("GET", "qrcode", call -> qrcode(backend.state.wechat.get("link_url")));
    }

    /** The URL of the QR code picture of the share link, as this backend serves it. */
    public String qrcodeUrl() {
        return "http://127.0.0.1:" + backend.port() + "/qrcode";
    }

    /** A PNG of the text's QR code, black on white. */
    private static byte[] qrcode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new Backend.ApiError(422, "二维码生成失败");
        }
    }

    /** Stores bytes under a new name with the given extension and returns the name. */
    public String put(byte[] bytes, String extension) {
        String name = (stored.size() + 1) + "." + extension;
        stored.put(name, bytes);
        return name;
    }
}
