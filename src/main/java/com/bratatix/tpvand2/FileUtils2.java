package com.bratatix.tpvand2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** File path of a picked document: the file itself, the media store's path, or a copy in the cache. */
class FileUtils2 {
	static String getPath(Context context, Uri uri) {
		if (uri == null) return null;
		if ("file".equals(uri.getScheme())) return uri.getPath();
		try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
			if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getString(0);
		} catch (Exception ignored) {
		}
		File copy = new File(context.getCacheDir(), uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName());
		try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			return copy.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
