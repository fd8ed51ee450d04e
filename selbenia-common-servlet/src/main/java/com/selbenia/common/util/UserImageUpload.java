/*
 * Servlet that takes multipart POST uploads and saves each file part in a directory resolved at
 * init, with the UserID request parameter as a prefix on the file name. init maps the "baseDir"
 * init parameter, or the default, to a real path. doPost parses the parts and sends 415 for a
 * non-image extension, 500 if a write fails and 400 if parsing fails.
 */
package com.selbenia.common.util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class UserImageUpload extends HttpServlet {
	private static final long serialVersionUID = 2145518655672588991L;
	private static final String DEFAULT_BASE_DIR = "/UserImageUpload/";
	// 只收图片，上传的页面、脚本等不会存到网站目录里被当作程序执行
	private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");
	private String baseDirParam;
	/**
	 * Limit on the whole request for parseRequest: 1024*1024*100 = 104,857,600 bytes.
	 */
	private int maxPostSize = 1024 * 1024 * 100;
	private File baseDir = null;

	@Override
	public void init() throws ServletException {
		super.init();

		String baseDir = getServletConfig().getInitParameter("baseDir");
		this.baseDirParam = ((baseDir == null) ? DEFAULT_BASE_DIR : baseDir);

		String realPath = getServletContext().getRealPath(this.baseDirParam);
		this.baseDir = new File(realPath);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		String strUserID = req.getParameter("UserID");
		res.setContentType("text/html; charset=UTF-8");

		DiskFileItemFactory factory = new DiskFileItemFactory();
		// Parts larger than 4096 bytes are buffered in temporary files instead of memory.
		factory.setSizeThreshold(4096);

		ServletFileUpload upload = new ServletFileUpload(factory);
		upload.setSizeMax(this.maxPostSize);
		try {
			List fileItems = upload.parseRequest(req);

			Iterator iter = fileItems.iterator();
			while (iter.hasNext()) {
				FileItem item = (FileItem) iter.next();
				if (!item.isFormField()) {
					String name = item.getName();
					// new File(...).getName() drops any directory the client sent, so user 42
					// sending "dir/me.png" gives "42_me.png".
					name = strUserID + "_" + new File(name).getName();
					// The extension is the text after the last dot, lower-cased, so "42_me.PNG"
					// passes as "png". A name with no dot is compared whole and fails. Parts saved
					// before a rejected part stay on disk.
					if (!IMAGE_TYPES.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
						res.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
						return;
					}
					try {
						// 只保留文件名，防止写到上传目录之外
						item.write(new File(this.baseDir, new File(name).getName()));
					} catch (Exception e) {
						e.printStackTrace();
						res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
						return;
					}
				}
			}
		} catch (FileUploadException e) {
			e.printStackTrace();
			res.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
		}
	}
}
