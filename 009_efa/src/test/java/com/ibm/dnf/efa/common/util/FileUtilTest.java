/*
 * Exercises FileUtil.copyAndTransformFile in both directions between an application file and a
 * network file, and as a plain copy. Towards the network the text is recoded from the application
 * to the network codepage and gzip-compressed, and a SHA-256 of the written file goes to the
 * digest holder. Back towards the application the same options undo both steps. The source mode
 * decides whether the source file remains.
 */
package com.ibm.dnf.efa.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.dnf.efa.common.msg.SourceModeEnum;
import com.ibm.dnf.efa.common.msg.TransformationModeEnum;
import com.ibm.dnf.efa.common.optionset.CompressionEnum;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptionsIndicatorEnum;
import com.ibm.dnf.efa.common.optionset.TargetOptions;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The accented letters and ß are one byte each in ISO-8859-1 but two in UTF-8, so a skipped or
	 * doubled recode changes the bytes.
	 */
	private static final String TEXT = "Zürich, Genève\nStraße 5\n";

	/**
	 * ISO-8859-1 on the application side, UTF-8 and gzip on the network side.
	 */
	private FileOptions latin1ToUtf8Gzip() {
		FileOptions options = new FileOptions();
		options.setAppCodepage("ISO-8859-1");
		options.setNetworkCodepage("UTF-8");
		options.setCompression(CompressionEnum.GZIP);
		return options;
	}

	private static SourceOptions source(File file, SourceOptionsIndicatorEnum indicator) {
		SourceOptions source = new SourceOptions();
		source.setSourceName(file.getPath());
		source.setIndicator(indicator);
		return source;
	}

	private static TargetOptions target(File file) {
		TargetOptions target = new TargetOptions();
		target.setFileName(file.getPath());
		return target;
	}

	@Test
	public void transformsForTheNetworkAndBackForTheApplication() throws Exception {
		File app = tmp.newFile("app.txt");
		Files.write(app.toPath(), TEXT.getBytes(StandardCharsets.ISO_8859_1));
		File network = new File(tmp.getRoot(), "net.gz");
		// A one-slot array as out-parameter; the digest arrives in element 0.
		byte[][] digest = new byte[1][];

		FileUtil.copyAndTransformFile(source(app, SourceOptionsIndicatorEnum.APP_FILE), target(network),
				null, SourceModeEnum.COPY, TransformationModeEnum.FOR_NETWORK, latin1ToUtf8Gzip(), digest);

		assertTrue("a copy keeps its source", app.exists());
		// Decompressing and comparing with the UTF-8 bytes checks compression and recoding at
		// once.
		try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(network))) {
			assertArrayEquals(TEXT.getBytes(StandardCharsets.UTF_8), in.readAllBytes());
		}
		// The digest covers the compressed bytes as written, not the original text.
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(network.toPath())),
				digest[0]);

		File back = new File(tmp.getRoot(), "back.txt");
		// The same options reverse the transformation; a null digest holder is accepted.
		FileUtil.copyAndTransformFile(source(network, SourceOptionsIndicatorEnum.TMP_FILE), target(back),
				null, SourceModeEnum.MOVE, TransformationModeEnum.FOR_APPLICATION, latin1ToUtf8Gzip(), null);

		assertArrayEquals(TEXT.getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(back.toPath()));
		assertFalse("a move removes its source", network.exists());
	}

	@Test
	public void withoutTransformationModeTheBytesAreCopiedAsTheyAre() throws Exception {
		File app = tmp.newFile("in.bin");
		byte[] data = TEXT.getBytes(StandardCharsets.ISO_8859_1);
		Files.write(app.toPath(), data);
		File out = new File(tmp.getRoot(), "out.bin");

		// With a null transformation mode the codepage and gzip options have no effect.
		FileUtil.copyAndTransformFile(source(app, SourceOptionsIndicatorEnum.APP_FILE), target(out), null,
				SourceModeEnum.COPY, null, latin1ToUtf8Gzip(), null);

		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
	}
}
