package com.belrezo.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InitDBUtil {
	// 数据库文件的文件夹路径
	private final String DATABASE_PATH = "/data/data/com.belrezo.invitemeeting/databases/";
	private String rootDirectory = "/data/data/com.belrezo.invitemeeting/databases/";
	// 数据库文件名，不带路径
	private final String DATABASE_FILENAME = "invite_meeting.db";

	public InitDBUtil() {
	}

	/**
	 * Copies the bundled database only when the file is absent, so an existing database is never
	 * overwritten. An exception is printed and thrown on to the caller.
	 */
	public void createDatabase(Context context) throws IOException {
		try {
			String databaseFilenames = DATABASE_PATH + DATABASE_FILENAME;
			// 如果文件夹不存在，则创建之
			File dir = new File(rootDirectory);
			if (!dir.exists()) {
				dir.mkdir();
			}
			// 如果数据库文件也不存在，则复制之（数据库文件从assets中拷贝过来的）
			if (!(new File(databaseFilenames)).exists()) {
				InputStream is = context.getAssets().open(DATABASE_FILENAME);
				FileOutputStream fos = new FileOutputStream(databaseFilenames);
				byte[] buffer = new byte[7168];
				int count = 0;
				// Copies in 7168-byte chunks until read returns -1 at end of stream.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
		} catch (Exception e) {
			System.out.println(e);
			throw e;
		}
	}
}
