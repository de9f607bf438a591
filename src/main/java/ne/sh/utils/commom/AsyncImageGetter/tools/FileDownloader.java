package ne.sh.utils.commom.AsyncImageGetter.tools;

import java.io.File;

//Callback interface for downloading file using url
public interface FileDownloader {

	/**
	 * Implementations fetch the file at src and return the local copy of it.
	 */
	File download(String src);

}
