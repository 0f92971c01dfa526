/*
 * Appends one audio recording to another in place. appendAudioFiles parses both files with
 * mp4parser, joins their tracks pairwise into a new movie, and writes it to a sibling .tmp file.
 * copyAudioFile then copies that file over the first one, and the appended file and the .tmp file
 * are deleted. When the first file is missing or empty, the second file is simply copied into its
 * place. Success is reported as a boolean, and the method never throws, since all exceptions,
 * including the unchecked ones from copyAudioFile, are caught and printed.
 */
package ixlebex.techlantic;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.List;

public class Mp4ParserMerger {

    /**
     * Returns true only when the merge or copy finished and the cleanup deletes succeeded; a false
     * result can come after fileFullPath has already been overwritten.
     */
    public static boolean appendAudioFiles(String fileFullPath , String fileFullPathToAppend){
        boolean result = false;
        try {
            File recordedFile = new File(fileFullPath);
            File fileToAppend = new File(fileFullPathToAppend);
            // An existing non-empty first file is merged; otherwise the second file becomes the
            // recording.
            if (recordedFile.exists() && recordedFile.length() > 0) {
                String audioPath = fileFullPath;
                String audioTmpPath = audioPath + ".tmp";

                FileDataSourceImpl dataSourceToAppend = new FileDataSourceImpl(fileFullPathToAppend);
                Movie dataSourceToAppendMovie = MovieCreator.build(dataSourceToAppend);

                FileDataSourceImpl filetoAppendTo = new FileDataSourceImpl(fileFullPath);
                Movie filetoAppendToMovie = MovieCreator.build(filetoAppendTo);

                Movie resultantMovie = new Movie();

                List<Track> audioTracksToAppend = dataSourceToAppendMovie.getTracks();
                // This list comes from the original file and goes first in each AppendTrack.
                List<Track> audioTracksToAppendTo = filetoAppendToMovie.getTracks();

                // Track i of the first file is followed by track i of the second; for example, two
                // files with one audio track each give one track that plays the first recording
                // and then the second.
                for (int index = 0; index < audioTracksToAppend.size() || index < audioTracksToAppendTo.size(); index++) {
                    resultantMovie.addTrack(new AppendTrack(audioTracksToAppendTo.get(index), audioTracksToAppend.get(index)));
                }

                Container mp4file = new DefaultMp4Builder().build(resultantMovie);

                // The merge is written to a ".tmp" file and then copied over the original, because
                // the original is open as a data source while the merge is written.
                FileOutputStream fos = new FileOutputStream(new File(String.format(audioTmpPath)));
                WritableByteChannel wbc = Channels.newChannel(fos);
                try {
                    mp4file.writeContainer(wbc);
                } finally {
                    // All three are closed even when writing fails, releasing both source files
                    // before the .tmp copy overwrites fileFullPath.
                    fos.close();
                    dataSourceToAppend.close();
                    filetoAppendTo.close();
                }

                copyAudioFile(audioTmpPath, audioPath);

                boolean isAudioFileToAppendRemoved = fileToAppend.delete();
                boolean isTempAudioFileRemoved = false;

                File tmpAudioFile = new File(audioTmpPath);
                // The .tmp file is deleted only after the appended file was removed, so a failed
                // delete leaves both on disk.
                if (isAudioFileToAppendRemoved) {
                    isTempAudioFileRemoved = tmpAudioFile.delete();
                }

                if (isAudioFileToAppendRemoved && isTempAudioFileRemoved) {
                    result = true;
                }
            } else {
                // Copying into the missing or empty path makes the appended audio the whole
                // recording; the result is whether the appended file could then be deleted.
                copyAudioFile(fileFullPathToAppend, fileFullPath);
                result = fileToAppend.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies in 1024-byte chunks, overwriting the target. Any I/O failure is rethrown unchecked so
     * the caller does not proceed as if the copy succeeded.
     */
    private static void copyAudioFile(String fileToCopyFullPath, String targetFilePath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(fileToCopyFullPath);
            fos = new FileOutputStream(targetFilePath);
            byte[] buffer = new byte[1024];
            int noOfBytesRead;
            while ((noOfBytesRead = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, noOfBytesRead);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                if (fis != null) fis.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
