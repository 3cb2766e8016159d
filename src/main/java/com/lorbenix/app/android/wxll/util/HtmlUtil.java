/*
 * Caches a page from URL_HOST for offline viewing. getHtmlPageAndReplaceUrl fetches the page with
 * Jsoup, hands each img src to downloadImages and each stylesheet link to downloadLinkTag, and
 * rewrites those references to relative local paths. It drops all other link tags and writes the
 * result through saveHtmlPage. A download is skipped when a file of that name already exists, and
 * an IOException during the copy deletes the partial file so the skip never keeps it. Each write
 * target built from a page URL or image src is checked with isInsideDir first.
 */
package com.lorbenix.app.android.wxll.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 解析，下载网页资源 更改图片，样式路径
 * 
 * 
 */
public class HtmlUtil {

	public static void getHtmlPageAndReplaceUrl(String url, String url_host) {

		if (url.startsWith(Constant.URL_HOST)) {
			try {
				// A timeout after 5000 ms, or any other IOException, lands in the catch below, and
				// so does a MalformedURLException thrown by the download helpers. In each case
				// nothing is saved for this page.
				Document doc = Jsoup.connect(url).timeout(5000).post();
				/**
				 * 图片
				 */
				Elements imgs = doc.getElementsByTag("img");
				for (Element imgElement : imgs) {
					String src = imgElement.attr("src");
					downloadImages(url_host, src);
					imgElement.attr("src", "." + src);
				}
				/**
				 * 样式表
				 */
				Elements linkTags = doc.getElementsByTag("link");
				for (Element link : linkTags) {
					String rel = link.attr("rel");
					if (!Util.isEmpty(rel) && rel.equals("stylesheet")) {
						downloadLinkTag(url_host, link);
						// Every stylesheet points at one local file, and downloadLinkTag returns
						// once style.css exists, so only the first fetched stylesheet's content is
						// ever cached.
						link.attr("href", "./style/style.css");
					} else {
						link.remove();
					}
				}

				String html = doc.outerHtml();
				if (html != null) {
					saveHtmlPage(url, Constant.HTML_CACHE_DIR, html);
				} else {
					Log.e("lorbenix", "获取网页失败！");
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载css文件
	 * 
	 * @throws MalformedURLException
	 * 
	 */
	private static void downloadLinkTag(String url_host, Element link)
			throws MalformedURLException {

		String css_cache_dir = Constant.CSS_CACHE_DIR;
		String css_cache_name = Constant.CSS_NAME;
		boolean result = isFileExist(css_cache_dir, css_cache_name);
		if (!result) {
			File dir = new File(css_cache_dir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String css_url = link.attr("href");
			URL url = null;
			if (!css_url.startsWith("http://") && !css_url.startsWith("https://")) {
				url = new URL(url_host + css_url);
			} else {
				url = new URL(css_url);
			}
			BufferedInputStream in = null;
			FileOutputStream fos = null;
			try {
				in = new BufferedInputStream(url.openStream());
				fos = new FileOutputStream(new File(dir
						+ "/" + css_cache_name));
				int t;
				while ((t = in.read()) != -1) {
					fos.write(t);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A partial style.css would pass the name check above for good.
				new File(dir + "/" + css_cache_name).delete();
			} finally {
				Util.closeInputStream(in);
				Util.closeOutputStream(fos);
			}
		}

	}

	/**
	 * 判断SD卡是否存在
	 * 
	 * @return true : 存在|| false : 不存在
	 */
	private static boolean existSDCard() {
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 保存页面
	 * 
	 * @param html
	 */
	private static void saveHtmlPage(String url, String cacheDir,
			String html) {
		// Uses the last URL segment, decoded: ".../p/a%20b" is saved as "a b.html".
		String htmlName = getNameByUrl(url);
		FileOutputStream fos = null;
		try {
			File dir = new File(cacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File savePath = new File(dir + File.separator
					+ htmlName + ".html");// 目标文件
			// A decoded name that holds "/" or ".." can resolve outside dir, and in that case
			// nothing is written.
			if (!isInsideDir(dir, savePath)) {
				return;
			}
			fos = new FileOutputStream(savePath);
			// 向文件输出html
			byte[] buffer = html.getBytes();
			fos.write(buffer);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Util.closeOutputStream(fos);
		}

	}

	/**
	 * 下载图片
	 * 
	 * @param src
	 * @throws MalformedURLException
	 */
	private static void downloadImages(String url_host, String src)
			throws MalformedURLException {
		String fileName = null;
		if (!Util.isEmpty(src) && (fileName = getNameByUrl(src)) != null) {// 获取图片的名字
																			// ，不存在就下载图片

			String fullPath = src.substring(0, src.lastIndexOf("/") + 1);

			String imageCacheDir = Constant.IMAGE_CACHE_DIR + fullPath;

			File target = new File(imageCacheDir + fileName);
			// The bound is GUIDE_CACHE_DIR, the parent of IMAGE_CACHE_DIR. A src such as
			// "/../x.png" resolves into GUIDE_CACHE_DIR itself and is still accepted.
			if (!isInsideDir(new File(Constant.GUIDE_CACHE_DIR), target)) {
				return;
			}

			boolean result = isFileExist(imageCacheDir, fileName);

			if (!result) {
				URL downloadUrl = null;
				if (!src.startsWith("http://") && !src.startsWith("https://")) {
					downloadUrl = new URL(url_host + src);
				} else {
					downloadUrl = new URL(src);
				}

				File dir = new File(imageCacheDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				BufferedInputStream in = null;
				FileOutputStream fos = null;
				try {
					in = new BufferedInputStream(downloadUrl.openStream());
					fos = new FileOutputStream(target);

					byte[] buffer = new byte[1024];
					int len = 0;

					while ((len = in.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// A truncated image would pass the name check above for good.
					target.delete();
				} finally {
					Util.closeInputStream(in);
					Util.closeOutputStream(fos);

				}
			}
		}
	}

	/**
	 * 是否存在该文件
	 */
	public static boolean isFileExist(String cacheDir, String fileName) {
		File f = new File(cacheDir);
		// listFiles returns null when the directory is missing, so an absent dir reads as no file.
		// The name match is exact and case-sensitive.
		File[] files = f.listFiles();
		if (files != null) {
			for (File file : files) {
				if (fileName.equals(file.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取文件最后修改时间，文件不存在时返回-1
	 * 
	 * @param filePath
	 * 
	 */
	public static long getFileLastModified(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			return file.lastModified();
		}
		return -1;
	}

	private static boolean isInsideDir(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// Canonical paths resolve ".." and links first. Appending the separator rejects the
			// base itself, and it also rejects a sibling that shares the prefix, e.g. /a/cache2/x
			// against base /a/cache.
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private static String getNameByUrl(String url) {
		String fileName = null;
		try {
			if (url != null) {
				// Takes everything after the last "/" (the whole string if there is none) and
				// URL-decodes it, so "+" becomes a space. Returns null for a null url.
				fileName = URLDecoder.decode(
						url.substring(url.lastIndexOf("/") + 1), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return fileName;
	}
}
