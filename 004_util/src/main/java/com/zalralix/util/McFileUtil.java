/*
 * Static helpers for files and file names: picking unique numbered names in a temp folder, reading
 * resources and streams into bytes or UTF-8 text, listing, copying and deleting files picked by a
 * regex, mapping extensions to content types, and rewriting names by converting separators and
 * colons, replacing characters or stripping extensions. Unique names come from
 * insertDashNumberInFileName, which scans a directory through getFilesFromPrefix and
 * getFileIndexFromFileAndPrefix for the highest trailing dash number and adds one. The regex
 * operations all go through getFiles. Cache and lock locations are built from the Eclipse Platform
 * OS value, the os.name property and user.home. The class keeps no mutable state, only constants.
 */
package com.zalralix.util;

import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;
import org.eclipse.core.runtime.Platform;

public final class McFileUtil {
	/**
	 * Used in getFiles to wrap the caller's regex on both sides, and passed as the regex by the
	 * copy-all and delete-all overloads, so the final pattern ".*.*.*" matches every name.
	 */
	private static final String MATCH_ALL = ".*";
	private static final String EMPTY_STR = "";

	public static final String DASH_STR = "-";
	public static final char EXT_SEPARATOR_CHAR = '.';
	public static final String EXT_SEPARATOR_STR = String.valueOf(EXT_SEPARATOR_CHAR);
	/**
	 * getAllExtensions puts this key in front of each extension it finds, so the pieces join back
	 * into ".tar.gz" style text.
	 */
	public static final MiKey EXT_SEPARATOR_KEY = McKey.key(EXT_SEPARATOR_STR);

	private static final String CLIENT = "client";

	private static final String COM_DELTEK_ZALRALIX = "com.deltek.zalralix";
	/**
	 * The default part and both Windows parts end with a separator, so CACHE or LOCK can be
	 * appended to them directly; the macOS part has no trailing separator.
	 */
	private static final String DEFAULT_APP_SPECIFIC_PART = new StringBuilder(COM_DELTEK_ZALRALIX).append(File.separator).append(CLIENT).append(File.separator)
			.toString();
	private static final String MACOSX_APP_SPECIFIC_PART = new StringBuilder("Library").append(File.separator).append("Caches").append(File.separator)
			.append(COM_DELTEK_ZALRALIX).append(File.separator).append(CLIENT).toString();
	private static final String WINDOWS_XP_APP_SPECIFIC_PART = new StringBuilder("Local Settings").append(File.separator).append("Application Data")
			.append(File.separator).append(COM_DELTEK_ZALRALIX).append(File.separator).append(CLIENT).append(File.separator).toString();
	private static final String WINDOWS_APP_SPECIFIC_PART = new StringBuilder("AppData").append(File.separator).append("Local").append(File.separator)
			.append(COM_DELTEK_ZALRALIX).append(File.separator).append(CLIENT).append(File.separator).toString();
	private static final String CACHE = "cache";
	private static final String LOCK = "lock";

	private static final String DEFAULT_APP_SPECIFIC_CACHE_PART = new StringBuilder(DEFAULT_APP_SPECIFIC_PART).append(CACHE).toString();
	/**
	 * On macOS the cache path is the application folder itself, with no "cache" leaf.
	 */
	private static final String MACOSX_APP_SPECIFIC_CACHE_PART = MACOSX_APP_SPECIFIC_PART;
	private static final String WINDOWS_XP_APP_SPECIFIC_CACHE_PART = new StringBuilder(WINDOWS_XP_APP_SPECIFIC_PART).append(CACHE).toString();
	private static final String WINDOWS_APP_SPECIFIC_CACHE_PART = new StringBuilder(WINDOWS_APP_SPECIFIC_PART).append(CACHE).toString();

	private static final String DEFAULT_APP_SPECIFIC_LOCK_PART = new StringBuilder(DEFAULT_APP_SPECIFIC_PART).append(LOCK).toString();
	/**
	 * The macOS part has no trailing separator, so one is added here before LOCK.
	 */
	private static final String MACOSX_APP_SPECIFIC_LOCK_PART = new StringBuilder(MACOSX_APP_SPECIFIC_PART).append(File.separator).append(LOCK).toString();
	private static final String WINDOWS_XP_APP_SPECIFIC_LOCK_PART = new StringBuilder(WINDOWS_XP_APP_SPECIFIC_PART).append(LOCK).toString();
	private static final String WINDOWS_APP_SPECIFIC_LOCK_PART = new StringBuilder(WINDOWS_APP_SPECIFIC_PART).append(LOCK).toString();
	private static final String WINDOWS_XP = "Windows XP";

	private static final String WINDOWS_PATH_SEPARATOR = "\\";
	private static final String PATH_SEPARATOR = "/";

	/**
	 * Returned in place of the null that listFiles gives for a non-directory or an I/O error, so
	 * callers can loop over the result without a null check.
	 */
	private static final File[] NO_FILES = new File[0];

	public static final String APP_UNKNOWN_CONTENT_TYPE = "application/unknown";
	public static final String PLAIN_UNKNOWN_CONTENT_TYPE = "content/unknown";

	public static final String HTML_CONTENT_TYPE = "text/html";
	public static final String XML_CONTENT_TYPE = "application/xml";
	public static final String PDF_CONTENT_TYPE = "application/pdf";
	public static final String PDF_EXT = "pdf";

	public static final String ZIP_CONTENT_TYPE = "application/zip";
	public static final String ZIP_EXT = "zip";

	public static final String TEXT_CONTEXT_TYPE = "text/plain";
	public static final String TEXT_EXT = "txt";
	public static final String PNG_CONTENT_TYPE = "image/png";
	public static final String TIFF_CONTENT_TYPE = "image/tiff";
	public static final String EXCEL_CONTENT_TYPE = "application/vnd.ms-excel";
	public static final String EXCEL_XLSX_EXT = "xlsx";
	public static final String EXCEL_2003_CONTENT_TYPE = "application/vnd.ms-excel";
	public static final String EXCEL_2003_EXT = "xls";
	public static final String EXCEL_XLSX_CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	public static final String OUTLOOK_CONTENT_TYPE = "application/vnd.ms-outlook";
	public static final String WORD_2003_CONTENT_TYPE = "application/msword";
	public static final String WORD_CONTENT_TYPE = "application/msword";

	public static final String TAB_SEPARATED_VALUES = "text/tab-separated-values";
	public static final String TAB_SEPARATED_VALUES_EXT = "csv";

	public static final String APPLICATION_JSON = "application/json";
	public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

	private static final char underscore = '_';
	/**
	 * replaceNonIdChars keeps only ASCII letters, digits and underscore, plus the slash, backslash
	 * and dot from metaChars; every other character becomes an underscore.
	 */
	private static final String idChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789" + underscore;
	private static final char namespaceChar = ':';
	private static final char pathSeparator = '/';
	private static final char windowsPathSeparator = '\\';
	private static final String metaChars = "" + pathSeparator + windowsPathSeparator + EXT_SEPARATOR_CHAR;
	private static final String okChars = idChars + metaChars;
	/**
	 * Index of the colon in a drive-letter path such as "C:/dir", used by maconomizeFilename.
	 */
	private static final int driveLetterSeparatorPos = 1;

	private McFileUtil() {
	}

	/**
	 * Falls back to the absolute file when canonical resolution throws, so this never throws
	 * IOException; in that case links and ".." segments stay unresolved.
	 */
	public static File getCanonicalFile(File file) {
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
			return file.getAbsoluteFile();
		}
	}

	public static File getTempFileDir() {
		final File file = new File(System.getProperty("java.io.tmpdir"));
		final File tmpDir = McFileUtil.getCanonicalFile(file);
		final File zalralixDir = new File(tmpDir, "/" + "Zalralix");
		// If a regular file already holds the subfolder's name, the temp directory itself is
		// returned. Otherwise the subfolder is created when missing and returned, even if mkdir
		// failed, because its result is not checked.
		if (!zalralixDir.isFile()) {
			if (!zalralixDir.isDirectory()) {
				zalralixDir.mkdir();
			}
			return zalralixDir;
		}
		return tmpDir;
	}

	private static File[] getFilesFromPrefix(File dir, String prefix) {
		// The prefix and each entry name go through the same asFilename conversion before the
		// startsWith test, so both sides are compared in the same form.
		final String prefixFilename = McKey.key(prefix).asFilename();
		final File[] listFiles = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return McKey.key(name).asFilename().startsWith(prefixFilename);
			}
		});
		if (listFiles == null) {
			return NO_FILES;
		}
		return listFiles;
	}

	private static MiOpt<BigInteger> getFileIndexFromFileAndPrefix(final File f, final String prefix) {
		// Takes the name without its extension and drops the first prefix.length() characters,
		// e.g. prefix "report" and "report-7.pdf" leave "-7"; the digits after the last dash are
		// then parsed.
		final String fName = McFileUtil.getFilenameWithoutExtension(f).asFilename(false).substring(prefix.length());
		final int dashIndex = fName.lastIndexOf(DASH_STR);

		// A name with no dash, such as the bare "report.pdf", counts as index 0, so a later name
		// still goes above it.
		if (dashIndex < 0 || dashIndex >= fName.length()) {
			return McOpt.opt(BigInteger.ZERO);
		} else {
			try {
				return McOpt.opt(new BigInteger(fName.substring(dashIndex + 1)));
			} catch (final NumberFormatException nfe) {
				// A non-numeric tail such as "report-final" gives no index, and the file is
				// ignored when the maximum is taken.
				return McOpt.none();
			}
		}
	}

	private static Optional<BigInteger> getMaxFileIndexFromFilesAndPrefix(final File directory, final String prefix, final boolean useSerialNumber) {
		final Optional<BigInteger> maxOpt = Arrays.stream(getFilesFromPrefix(directory, prefix))
				.map(f -> getFileIndexFromFileAndPrefix(f, prefix))
				.filter(MiOptionalContent::isDefined)
				.map(MiReference::get)
				.filter(i -> i.compareTo(BigInteger.ZERO) >= 0)
				.max(Comparator.naturalOrder());

		// In serial mode an empty or non-matching directory still yields 0, so the first generated
		// name ends in "-1"; outside serial mode an empty result leaves the name unnumbered.
		if (useSerialNumber && !maxOpt.isPresent()) {
			return Optional.of(BigInteger.ZERO);
		} else {
			return maxOpt;
		}
	}

	/**
	 * In serial mode the name is placed directly in dir: with "a.txt" and "a-2.txt" present,
	 * "a.txt" becomes "a-3.txt", and in an empty dir "a-1.txt". Otherwise a new subfolder named by
	 * System.nanoTime() is made under dir, and when it holds no files the name is returned
	 * unnumbered, e.g. "a.txt". Only directories are created, never the file, so the name is free
	 * only at the moment of the scan.
	 */
	public static File insertDashNumberInFileName(final File file, final File dir, final boolean useSerialNumber) {
		final String prefix = McFileUtil.getFilenameWithoutExtension(file).asFilename(false);
		final String path = !useSerialNumber
				? File.separator + String.valueOf(System.nanoTime())
				: EMPTY_STR;
		final File fileDir = new File(dir + path);
		final File tempPath = fileDir.getAbsoluteFile();
		if (!tempPath.exists()) {
			// The mkdirs result is ignored; if the folder cannot be made, listing it yields
			// NO_FILES and serial mode still produces "-1".
			tempPath.mkdirs();
		}

		final Optional<BigInteger> maxFileIndex = getMaxFileIndexFromFilesAndPrefix(fileDir, prefix, useSerialNumber);
		final String suffix = McFileUtil.getFileExtension(file).asFilename(false);
		// With no extension no dot is appended, so "README" becomes "README-1".
		final String suffixWithDot = suffix.length() > 0 ? EXT_SEPARATOR_STR + suffix : EMPTY_STR;

		return new File(fileDir + File.separator + prefix + (maxFileIndex.isPresent() ? DASH_STR + maxFileIndex.get().add(BigInteger.ONE) : EMPTY_STR) + suffixWithDot);
	}

	public static File insertDashNumberInFileName(final File file, final File dir) {
		return insertDashNumberInFileName(file, dir, true);
	}

	public static File createTemporaryFileName(final McFileResource fileResource) {
		final File tempFileDir = McFileUtil.getTempFileDir();
		// The resource's namespaced filename serves as the base name, which is then numbered
		// inside the temp folder.
		final File file = McFileUtil.insertDashNumberInFileName(new File(fileResource.asNamespacedFilename()), tempFileDir);
		return file;
	}

	/**
	 * Accepts the extension with or without a leading dot: ("a", "pdf") and ("a", ".pdf") both
	 * give "a.pdf"; an undefined extension returns the base name unchanged.
	 */
	public static MiKey addExtension(final MiKey baseFileName, final MiKey ext) {
		if (ext.isDefined()) {
			if (ext.startsWith(EXT_SEPARATOR_STR)) {
				return McKey.key(baseFileName.asString() + ext.asString());
			} else {
				return McKey.key(baseFileName.asString() + EXT_SEPARATOR_STR + ext.asString());
			}
		} else {
			return baseFileName;
		}
	}

	public static String readTextFile(final String filename) {
		// The name is resolved by Class.getResourceAsStream relative to this class's package
		// unless it starts with "/"; a missing resource throws McError before any read.
		return McFileUtil.readTextFileFromStream(McFileUtil.getResourceAsStream(filename));
	}

	public static byte[] readFile(String filename) {
		return McFileUtil.readFromStream(McFileUtil.getResourceAsStream(filename));
	}

	public static String readTextFileFromAbsolutePath(String filename) {
		try {
			return McFileUtil.readTextFileFromStream(new FileInputStream(filename));
		} catch (FileNotFoundException e) {
			// Only a missing or unopenable file becomes this message; read failures later surface
			// from readFromStream as McError wrapping the IOException.
			throw McError.create("File not found: " + filename);
		}

	}

	public static String readTextFileFromStream(InputStream is) {
		return new String(McFileUtil.readFromStream(is), StandardCharsets.UTF_8);
	}

	/**
	 * Reads 1024-byte chunks until read returns -1 and collects them, so an empty stream gives a
	 * zero-length array. The caller's stream is closed in every case, and any IOException,
	 * including one thrown by close, is rethrown as McError.
	 */
	public static byte[] readFromStream(InputStream is) {
		try {
			final int bytesToRead = 1024;
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[bytesToRead];
			try {
				int len;
				while ((len = is.read(buffer)) >= 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				is.close();
				out.close();
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw McError.create(e);
		}
	}
	
	public static InputStream getResourceAsStream(String resourceName) {
		// Class.getResourceAsStream returns null rather than throwing, so null is turned into
		// McError here and callers never receive null.
		InputStream is = McFileUtil.class.getResourceAsStream(resourceName);
		if (is==null) {
			throw McError.create("Resource as InputStream not found: " + resourceName);
		}
		return is;
	}
	
	public static URL getResource(String resourceName) {
		URL url = McFileUtil.class.getResource(resourceName);
		if (url==null) {
			throw McError.create("Resource as URL not found: " + resourceName);
		}
		return url;
	}

	
	public static MiList<File> getFileListing(final File startingDir, final FileFilter filter) {
		// Recurses into subdirectories by default.
		return getFileListing(startingDir, filter, true);
	}

	public static MiList<File> getFileListing(final File startingDir, final FileFilter filter, final Boolean recursive) {
		// Throws McError for a null, missing, non-directory or unreadable start directory before
		// anything is listed.
		validateDirectory(startingDir);
		final MiList<File> result = McTypeSafe.createArrayList();
		final File[] filesAndDirs = startingDir.listFiles();
		final List<File> filesDirs = Arrays.asList(filesAndDirs);
		for (final File file : filesDirs) {
			// Every entry that is not a regular file is treated as a directory; without recursion
			// it is skipped entirely, and the filter is applied only to regular files.
			if (!file.isFile()) {
				// must be a directory
				// recursive call!
				if (recursive) {
					final MiList<File> deeperList = getFileListing(file, filter, recursive);
					result.addAll(deeperList);
				}
			} else {
				if (filter.accept(file)) {
					result.add(file);
				}
			}
		}
		// Sorted by File's natural path order, so files from nested folders appear among the
		// others by full path rather than grouped per level.
		Collections.sort(result);
		return result;
	}

	/**
	 * Delete a directory and all sub-directories
	 */
	public static void deleteDirectory(File directory) {
		// Works depth first because File.delete fails on a non-empty directory; the parent is
		// tried only after its children. A plain file is simply deleted, and every delete result
		// is ignored.
		if (directory.isDirectory()) {
			for (final File child : Optional.ofNullable(directory.listFiles()).orElse(NO_FILES)) {
				deleteDirectory(child);
			}
		}

		directory.delete();
	}

	public static void deleteDirectory(Path directory) {
		deleteDirectory(directory.toFile());
	}

	/**
	 * Returns false as soon as any deletion fails. Because of the short-circuit, once one child
	 * fails the remaining children are neither recursed into nor deleted, and the parent is left
	 * in place.
	 */
	public static boolean deleteDirectoryResult(File directory) {
		if (directory.isDirectory()) {
			boolean success = true;
			for (final File child : Optional.ofNullable(directory.listFiles()).orElse(NO_FILES)) {
				success = success && deleteDirectoryResult(child);
			}
			if (!success) {
				return false;
			}
		}
		if (!directory.delete()) {
			return false;
		}
		return true;
	}

	/**
	 * Matches the regex anywhere in the name, e.g. "log" matches "app.log.1", after the name
	 * passes through asFilename(false). Only regular files are kept, and an invalid regex throws
	 * PatternSyntaxException from String.matches.
	 */
	private static File[] getFiles(File path, String regex) {
		final File[] files = path.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				final String filename = McKey.key(file.getName()).asFilename(false);
				// The pattern is rebuilt and recompiled by String.matches for every entry listed.
				final String s = MATCH_ALL + regex + MATCH_ALL;
				boolean doMatch = filename.matches(s);
				if (file.isFile() && doMatch) {
					return true;
				} else {
					return false;
				}
			}
		});
		return files == null ? NO_FILES : files;
	}

	public static MiList<File> getFileList(File path, String regex) throws IOException {
		File[] files = getFiles(path, regex);
		return McTypeSafe.createArrayList(files);
	}

	/**
	 * Returns the absolute path of each matched file, in listing order.
	 */
	public static MiList<String> getFileNameList(File path, String regex) throws IOException {
		File[] files = getFiles(path, regex);

		MiList<String> targetNames = McTypeSafe.createArrayList(files.length);
		for (File file : files) {
			targetNames.add(file.getAbsolutePath());
		}

		return targetNames;
	}

	/**
	 * Tries every matched file even after one fails; the result is true only if all deletions
	 * succeeded, and true when nothing matched.
	 */
	public static boolean deleteFiles(File path, String regex) {
		File[] files = getFiles(path, regex);
		boolean result = true;
		for (File file : files) {
			boolean deleted = file.delete();
			result = deleted && result;
		}
		return result;
	}

	private static MiList<String> copyFiles(File sourceDir, File targetDir, String regex, boolean simulate) throws IOException {
		File[] files = getFiles(sourceDir, regex);

		MiList<String> targetNames = McTypeSafe.createArrayList(files.length);
		final Path targetPath = targetDir.toPath();

		// Each target keeps the source file's name inside targetDir, and an existing target is
		// overwritten. targetDir is not created here, and the first failing copy throws
		// IOException with the earlier copies left in place.
		for (File file : files) {
			Path targetFile = targetPath.resolve(file.getName());
			targetNames.add(targetFile.toString());

			// In simulate mode the same target list is built without touching the disk, so callers
			// can see in advance which paths a real copy would write.
			if (!simulate) {
				Files.copy(file.toPath(), targetFile, StandardCopyOption.REPLACE_EXISTING);
			}
		}

		return targetNames;
	}

	public static MiList<String> copyFiles(File sourceDir, File targetDir, String regex) throws IOException {
		return copyFiles(sourceDir, targetDir, regex, false);
	}

	public static MiList<String> copyFilesSimulate(File sourceDir, File targetDir, String regex) throws IOException {
		return copyFiles(sourceDir, targetDir, regex, true);
	}

	public static void copyFiles(File sourceDir, File targetDir) throws IOException {
		copyFiles(sourceDir, targetDir, MATCH_ALL);
	}

	public static boolean deleteFiles(File path) {
		return deleteFiles(path, MATCH_ALL);
	}

	public static String guessContentType(File file) {
		final MiOpt<String> contentTypeOpt = guessContentTypeOpt(file);
		if (contentTypeOpt.isDefined()) {
			return contentTypeOpt.get();
		} else {
			// Any extension not handled by guessContentTypeOpt falls back to
			// "application/unknown".
			return APP_UNKNOWN_CONTENT_TYPE;
		}
	}

	public static MiOpt<String> guessContentTypeOpt(File file) {
		return guessContentTypeOpt(file.getName());
	}

	/**
	 * Branches are tried in order and the first isLike match wins; "csv" maps to the
	 * tab-separated-values type, "i" and "ini" map to plain text, and a name with no extension
	 * returns none.
	 */
	public static MiOpt<String> guessContentTypeOpt(String filename) {
		final MiKey extension = getExtension(filename);
		if (extension.isLike("xml")) {
			return McOpt.opt(XML_CONTENT_TYPE);
		} else if (extension.isLike("pdf")) {
			return McOpt.opt(PDF_CONTENT_TYPE);
		} else if (extension.isLike("xls")) {
			return McOpt.opt(EXCEL_CONTENT_TYPE);
		} else if (extension.isLike("xlsx")) {
			return McOpt.opt(EXCEL_XLSX_CONTENT_TYPE);
		} else if (extension.isLike("csv")) {
			return McOpt.opt(TAB_SEPARATED_VALUES);
		} else if (extension.isLike("doc")) {
			return McOpt.opt(WORD_CONTENT_TYPE);
		} else if (extension.isLike("docx")) {
			return McOpt.opt("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		} else if (extension.isLike("html")) {
			return McOpt.opt(HTML_CONTENT_TYPE);
		} else if (extension.isLike("zip")) {
			return McOpt.opt(ZIP_CONTENT_TYPE);
		} else if (extension.isLike("txt") || extension.isLike("i") || extension.isLike("ini")) {
			return McOpt.opt(TEXT_CONTEXT_TYPE);
		}
		return McOpt.none();
	}

	public static MiKey getFileExtension(File file) {
		String fileName = file.getName();
		return getExtension(fileName);
	}

	public static MiKey getExtension(String fileName) {
		// FilenameUtils.getExtension returns the text after the last dot, empty when there is
		// none, e.g. "a.tar.gz" gives "gz".
		return McKey.key(FilenameUtils.getExtension(fileName));
	}

	public static MiKey getExtension(MiKey fileName) {
		return McKey.key(FilenameUtils.getExtension(fileName.asString()));
	}

	public static MiKey getFilenameWithoutExtension(File file) {
		final String filename = file.getName();
		return getFilenameWithoutExtension(McKey.key(filename));
	}

	/**
	 * Null gives an undefined key; otherwise only the last extension is removed, e.g. "a.tar.gz"
	 * becomes "a.tar".
	 */
	private static MiKey cutOffExtension(String filenameExt) {
		if (filenameExt == null) {
			return McKey.undefined();
		}
		return McKey.key(FilenameUtils.removeExtension(filenameExt));
	}

	public static MiKey getFilenameWithoutExtension(MiKey filenameExt) {
		return cutOffExtension(filenameExt.asString());
	}

	public static MiKey getFilenameWithoutExtension(String filenameExt) {
		return cutOffExtension(filenameExt);
	}

	private static String replaceNonIdChars(String filename) {
		// cannot easily be regexp compiled because abort condition is also function defined over all chars
		String fn = filename;
		StringBuilder fnb = new StringBuilder(fn);
		// Replaces characters in place, so the length stays the same: "my file (1).pdf" becomes
		// "my_file__1_.pdf". Colons and non-ASCII letters are replaced as well.
		for (int i = 0; i < fnb.length(); i++) {
			char ch = fnb.charAt(i);
			int index = okChars.indexOf(ch);
			if (index < 0) {
				fnb.setCharAt(i, underscore);
			}
		}
		fn = fnb.toString();
		return fn;
	}

	public static String maconomizeFilename(String filename, boolean lowercased) {
		String fn = filename;
		boolean hasDriveLetter = false;

		// Names of zero or one character are returned as they are, skipping even the lowercasing.
		if (fn.length() <= 1) {
			return fn;
		}

		fn = fn.replace(windowsPathSeparator, pathSeparator); // - the namespace
																													// separator may be used, but is
																													// by default replaced with
																													// pathSeperator!

		if (fn.charAt(driveLetterSeparatorPos) == namespaceChar) {
			hasDriveLetter = true;
		}
		fn = fn.replace(namespaceChar, pathSeparator);
		StringBuilder fnb = new StringBuilder(fn);
		if (hasDriveLetter) {
			fnb.setCharAt(driveLetterSeparatorPos, namespaceChar);
		}
		fn = fnb.toString();

		if (lowercased) {
			// String.toLowerCase without arguments uses the default locale.
			fn = fn.toLowerCase();
		}

		return fn;
	}

	public static MiKey maconomizeFilename(MiKey filename, boolean lowercased) {
		return McKey.key(McFileUtil.maconomizeFilename(filename.asString(), lowercased));
	}

	public static String unifyFilename(String filename) {
		String fn = replaceNonIdChars(filename);
		return fn;
	}

	public static MiKey unifyFilename(MiKey filename) {
		String fn = unifyFilename(filename.asString());
		return McKey.key(fn);
	}

	/**
	 * Turns every slash and backslash into a colon, e.g. "dir/sub/file" becomes "dir:sub:file"; a
	 * drive-letter colon stays a colon.
	 */
	public static MiKey pathToNamespace(MiKey filename) {
		String fn = filename.asString(); // note: path is assume maconomized
		fn = fn.replace(windowsPathSeparator, namespaceChar); // normally pathToNamespace is called after
																													// maconomize with pathSepereator,
																													// but for generality we also
																													// replace windowsPathSeparator
		fn = fn.replace(pathSeparator, namespaceChar);
		return McKey.key(fn);
	}

	public static MiKey getFilenameWithoutAllExtension(MiKey filenameExt) {
		MiKey filename1 = filenameExt;
		MiKey filename2;
		// Strips one extension per pass until a pass changes nothing: "a.tar.gz" gives "a.tar",
		// then "a", then "a" again, and the loop stops.
		do {
			filename2 = filename1;
			filename1 = cutOffExtension(filename2.asString());
		} while (!filename1.equalsTS(filename2)); // stop once no further extension is removed
		return filename1;
	}

	public static MiKey getFilenameWithoutAllExtension(File file) {
		final String filename = file.getName();
		return getFilenameWithoutAllExtension(McKey.key(filename));
	}

	public static MiKey getAllExtensions(MiKey filenameExt) {
		MiKey filename1 = filenameExt;
		MiKey extension = McKey.undefined();
		MiKey filename2;
		// Gathers extensions from the end and puts each new one in front: "a.tar.gz" first yields
		// ".gz", then ".tar" is prepended to give ".tar.gz"; the loop ends on the same
		// unchanged-name rule as getFilenameWithoutAllExtension.
		do {
			MiKey extension1 = getExtension(filename1);
			if (extension1.isDefined()) {
				extension1 = EXT_SEPARATOR_KEY.concat(extension1);
			}

			extension = extension1.concat(extension);
			filename2 = filename1;
			filename1 = cutOffExtension(filename2.asString());
		} while (!filename1.equalsTS(filename2)); // stop once no further extension is removed
		return extension;
	}

	public static MiKey getAllExtensions(File file) {
		MiKey fileName = McKey.key(file.getName());
		return getAllExtensions(fileName);
	}

	private static void validateDirectory(File directory) {
		// The null check comes first because getCanonicalPath would fail on null; the canonical
		// path is then resolved so every later message shows it.
		if (directory == null) {
			throw McError.create("Directory should not be null.");
		}
		final String canonicalPath;
		try {
			canonicalPath = directory.getCanonicalPath();
		} catch (final IOException e) {
			throw McError.create(e);
		}
		if (!directory.exists()) {
			throw McError.create("Directory does not exist: " + canonicalPath);
		}
		if (!directory.isDirectory()) {
			throw McError.create("Is not a directory: " + canonicalPath);
		}
		if (!directory.canRead()) {
			throw McError.create("Directory cannot be read: " + canonicalPath);
		}
	}

	public static String normalize(String filename) {
		// NFC composes a base letter plus a combining mark into one character, so the same visible
		// name compares equal in either form.
		return Normalizer.normalize(filename, Normalizer.Form.NFC);
	}

	/**
	 * Returns the absolute path to the OS-dependant cache-directory
	 * for application-specific cache data.
	 */
	public static String getCachePath() {
		// Unlike getLockPath, this only builds the path and creates nothing. Windows XP is
		// recognised only by an exact os.name match.
		final String osSpecificCachePath;
		if (Platform.getOS().equals(Platform.OS_MACOSX)) {
			osSpecificCachePath = MACOSX_APP_SPECIFIC_CACHE_PART;
		} else if (Platform.getOS().equals(Platform.OS_WIN32)) {
			String osName = System.getProperty("os.name");
			if (osName.equals(WINDOWS_XP)) {
				osSpecificCachePath = WINDOWS_XP_APP_SPECIFIC_CACHE_PART;
			} else {
				osSpecificCachePath = WINDOWS_APP_SPECIFIC_CACHE_PART;
			}
		} else {
			osSpecificCachePath = DEFAULT_APP_SPECIFIC_CACHE_PART;
		}
		return System.getProperty("user.home") + File.separator + osSpecificCachePath;
	}

	/**
	 * Returns the absolute path to the OS-dependant location
	 * for application-specific lock-files.
	 * <p>
	 * If the app-specific directory does not exist, it is created,
	 * including any necessary, but nonexistent, parent directories.
	 * The directory is then checked for readability and write permissions.
	 */
	public static String getLockPath() {
		String osSpecificLockPathPostFix;
		if (Platform.getOS().equals(Platform.OS_MACOSX)) {
			osSpecificLockPathPostFix = MACOSX_APP_SPECIFIC_LOCK_PART;
		} else if (Platform.getOS().equals(Platform.OS_WIN32)) {
			String osName = System.getProperty("os.name");
			if (osName.equals(WINDOWS_XP)) {
				osSpecificLockPathPostFix = WINDOWS_XP_APP_SPECIFIC_LOCK_PART;
			} else {
				osSpecificLockPathPostFix = WINDOWS_APP_SPECIFIC_LOCK_PART;
			}
		} else {
			osSpecificLockPathPostFix = DEFAULT_APP_SPECIFIC_LOCK_PART;
		}
		File osSpecificLockPathAsFile = new File(System.getProperty("user.home") + File.separator + osSpecificLockPathPostFix);
		Path osSpecificLockPathAsPath = osSpecificLockPathAsFile.toPath();
		try {
			// The mkdirs result is ignored; the checks below decide whether the directory can be
			// used.
			osSpecificLockPathAsFile.mkdirs();
			if (osSpecificLockPathAsFile.exists()										// Let's check if the directory exists
					&& osSpecificLockPathAsFile.isDirectory() 			// Make sure it's really a directory
					&& Files.isReadable(osSpecificLockPathAsPath)		// Make sure that we can read from it
					&& Files.isWritable(osSpecificLockPathAsPath)) 	// Make sure that we can write into it - otherwise it's of no use for locking purposes
			{
				return osSpecificLockPathAsFile.getAbsolutePath();								// If so: We return its the absolute path
			}
		} catch (SecurityException se) {} 					// If we lack security rights to create the directory, we just continue
		// Reached on a SecurityException or when any check fails; the fallback location is
		// returned without the same checks.
		return FileUtils.toFile(Platform.getUserLocation().getURL()).getAbsolutePath(); // Fall back to the absolute path of the Eclipse user location

	}

	/**
	 * Same canonical-then-absolute fallback as getCanonicalFile, returned as a string.
	 */
	public static String getAbsolutePath(File file) {
		try {
			return file.getCanonicalPath();
		} catch (final IOException e) {
			return file.getAbsolutePath();
		}
	}

	public static String normalizePathSeparators(String path) {
		// Only backslashes change; forward slashes and all other characters stay as they are.
		return path.replace(WINDOWS_PATH_SEPARATOR, PATH_SEPARATOR);
	}

	/**
	 * Walks the segments of primaryPath while path has a segment at the same index that compares
	 * equal under IOCase.SYSTEM, case-insensitive on Windows. Example: "/home/u" and
	 * "/home/u/docs/a.txt" match all three segments, so commonPath is "/home/u" and the result is
	 * "/docs/a.txt", or "a.txt" when the flag is set. With "/home/x", only "" and "home" match,
	 * commonPath is "/home/" and the result is "u/docs/a.txt".
	 */
	public static String removeCommonPath(final String primaryPath, final File path, final boolean returnFileNameIfIdentically) {
		String commonPath = "";
		final String[][] folders = new String[2][];
		final String absolutePath = path.getAbsolutePath();
		folders[0] = normalizePathSeparators(primaryPath).split(PATH_SEPARATOR);
		folders[1] = normalizePathSeparators(absolutePath).split(PATH_SEPARATOR);
		boolean last = false;
		for (int j = 0; j < folders[0].length; j++) {
			final String thisFolder = folders[0][j];
			boolean allMatched = true;
			for (int i = 1; (i < folders.length) && allMatched; i++) {
				// A path with fewer segments than the primary path ends the match at this index
				// instead of indexing past its array.
				if (folders[i].length <= j) {
					allMatched = false;
					break;
				}
				allMatched &= IOCase.SYSTEM.checkEquals(folders[i][j], thisFolder);
			}
			if (!allMatched) {
				break;
			}
			last = j == (folders[0].length - 1);
			// A separator follows each matched segment except the primary path's last one, keeping
			// commonPath's length equal to the matched prefix of the normalized path.
			commonPath += thisFolder + (last ? EMPTY_STR : PATH_SEPARATOR);
		}
		// last is true whenever every primary segment matched, even if path goes deeper, so with
		// the flag set only the final name of path is returned; the length check guards paths that
		// split into no segments.
		if (last && returnFileNameIfIdentically && (folders[1].length > 0)) {
			return folders[1][folders[1].length - 1];
		} else {
			// The common length is counted on separator-normalized text but cut from the raw
			// absolute path; this works because the separator swap replaces one char with one
			// char. A path that ends inside the primary path keeps nothing.
			return absolutePath.substring(Math.min(commonPath.length(), absolutePath.length()), absolutePath.length());
		}
	}

	public static String removeCommonPath(final File primaryPath, final File path, final boolean returnFileNameIfIdentically) {
		// The primary File is made absolute first, so both sides are compared in absolute form.
		return removeCommonPath(primaryPath.getAbsolutePath(), path, returnFileNameIfIdentically);
	}
}
