// Stand-in payment server: the web layer's requests (ClientUpdate2, GetIPList, GetActivePictures;
// GetUserNote.Req is FinanceRequests') and the web module zips, built on request from the plain pages in stubs/server/modules/<Name>/.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class WebRequests {
	public static final String MODULES = "stubs/server/modules";

	static void register(final PaymentServer server) {
		final Store st = server.store();

		// The client's version (attribute "version") against the seed's clientUpdate: newer → the update, else "0002".
		server.register("ClientUpdate2.Req", req -> {
			JsonObject u = st.seed.getAsJsonObject("clientUpdate");
			if (!CoreRequests.newer(u.get("version").getAsString(), req.get("version"))) {
				return Reply.ok().data(CoreRequests.map("result", CoreRequests.result("0002", "不需要更新")));
			}
			List<Object> notes = new ArrayList<Object>();
			for (JsonElement e : u.getAsJsonArray("updateContent")) notes.add(CoreRequests.map("updateContent", e.getAsString()));
			return Reply.ok().data(CoreRequests.map("result", CoreRequests.result("0000", "发现新版本"), "resultBean", notes,
					"summary", CoreRequests.map("version", u.get("version").getAsString(), "updateUrl",
							u.get("updateUrl").getAsString(), "must", u.get("must").getAsString())));
		});

		// The hosts the app may use: this server itself.
		server.register("GetIPList.Req", req -> Reply.ok().put("ipList", "[\"{base}\"]"));

		server.register("GetActivePictures.Req", req -> Reply.ok().data(CoreRequests.map("result",
				CoreRequests.result("0000", "成功"), "resultBean", st.seedArray("goods"))));
	}

	/** For a GET of /files/<Name>.zip: the zip of modules/<Name>/ (entries under <Name>/), or null when no such module. */
	static byte[] moduleZip(String path) throws IOException {
		String name = path.replaceFirst("^/(files/)?", "");
		if (!name.matches("[A-Za-z0-9_]+\\.zip")) return null;
		File dir = new File(MODULES, name.substring(0, name.length() - 4));
		if (!dir.isDirectory()) return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		add(zip, dir, dir.getName() + "/");
		zip.close();
		return bytes.toByteArray();
	}

	static void add(ZipOutputStream zip, File dir, String prefix) throws IOException {
		zip.putNextEntry(new ZipEntry(prefix));
		zip.closeEntry();
		File[] files = dir.listFiles();
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				add(zip, f, prefix + f.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
	}
}
