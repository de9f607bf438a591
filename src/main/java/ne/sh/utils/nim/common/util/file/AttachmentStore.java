package ne.sh.utils.nim.common.util.file;

/**
 * Checks on the local files of message attachments.
 */
public class AttachmentStore {

	public static boolean isFileExist(String path) {
		return FileCopier.isFileExist(path);
	}
}
