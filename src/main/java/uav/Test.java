/*
 * Runs a frame-by-frame segmentation pipeline. ffmpeg cuts a stretch of the input video into
 * numbered PNG frames, each frame is segmented, the centres of mid-sized segments are marked with
 * circles drawn onto that same raw frame, and ffmpeg encodes the raw frames back into a video. An
 * averaged segmentation image for each frame goes to a separate folder, but the output video does
 * not use it. The steps must run in this order because each one reads the files the previous one
 * wrote.
 */
package uav;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.core.GroupOfSegments;
import ru.galrenex.galtel.recognition.core.SegmentationLibrary;
import ru.galrenex.galtel.recognition.supply.IORoutines;

public class Test {
	public static void main (String[] args) {
		String inputFolderName = "/home/user/Desktop/test5/";
		String inputVideoName = "input.flv";
		
		String outputVideoName = "output.flv";
		String tmpDirRaw = inputFolderName + "/forVideo/raw/";
		String tmpDirProc = inputFolderName + "/forVideo/proc/";
		
		int frameRate = 25;
		
		int segTreshold = 4;
		
		
		int startTime = 8;//seconds
		int recTime = 60;//seconds
		
		int width = 800;
		int height = 600;
		String size = width + "x" + height;
		
		// Only segments strictly between these sizes are marked: at 800×600 that means more than
		// 480 and fewer than 240000 pixels.
		int maxSegSize = width*height/2;
		int minSegSize = (int)Math.round(width*height*0.001);
		
		long begin = System.currentTimeMillis();
		
		//1. Create dirs
		IORoutines.createDirectory(tmpDirRaw);
		// Cleaning both folders keeps stale numbered frames from an earlier run out of the frame
		// loop, which would otherwise continue past this run's last frame.
		IORoutines.cleanDirectory(tmpDirRaw);
		IORoutines.createDirectory(tmpDirProc);
		IORoutines.cleanDirectory(tmpDirProc);
		
		
		//2. Divide video to frames
		try{
			Process proc = Runtime.getRuntime().exec(
					//filenames starts with number 1
					new StringBuilder()
					.append("ffmpeg -ss ")
					.append(startTime).append(" -t ").append(recTime)
					.append(" -i ")
					.append(inputFolderName + inputVideoName)
					.append(" -q:v 1 -r ").append(frameRate)
					.append(" -s ").append(size)
					.append(" -f image2 ").append(tmpDirRaw)
					.append("%05d.png")
					.toString());
			
			
			// waitFor must come before exitValue, which throws while the process is still running.
			// A failure is only printed, and the frame loop then stops at the first missing file.
			// ffmpeg's progress is read off first, or a full pipe would stop it.
			proc.getErrorStream().transferTo(System.err);
			proc.waitFor();
			if (proc.exitValue() != 0) {
			      throw new RuntimeException("FFmpeg not work");
		    }
			
		}catch(Exception ex){
			ex.printStackTrace(System.err);
		}
		
		//3. Segment every frame
		int i = 1;
		while (true) {
			String fileName = "";
			// Zero-pads i to five digits to match ffmpeg's %05d pattern, so 7 gives 00007; the
			// loop ends at the first number that has no file.
			for(int zeros = 0; zeros < 5-(i+"").length(); zeros++){
				fileName += "0";
			}
			fileName += i;
			String fullPathToImage = tmpDirRaw + fileName + ".png";
			if(IORoutines.checkExistence(fullPathToImage)){
				GroupOfPixels gp = new GroupOfPixels(fullPathToImage);
				gp = gp.getMedian();
				
				
				GroupOfSegments segs = SegmentationLibrary.getQuickPersistentTotal(gp, segTreshold);
				List<Point> centers = new ArrayList<Point>();
				for (final GroupOfPixels segment: segs) {
					if (segment.getNumberOfPixels() > minSegSize && segment.getNumberOfPixels() < maxSegSize)
						centers.add(segment.getCenter());
				}

				GroupOfPixels seg = segs.getFilledByAverage().getUnited();
				seg.saveToImageFile(tmpDirProc + fileName + ".png");
				
				//Draw circles
				IORoutines.drawCircleOnColorImage(
						fullPathToImage, 
						tmpDirRaw + fileName + ".png",
						centers,
						50);
			}else{
				break;
			}
			i++;
		}
		
		IORoutines.printToConsole("Start creating video");
		//4. Compile all into video
		String outFullName = inputFolderName + outputVideoName;
		// ffmpeg run without -y asks before overwriting an existing file, so any old output is
		// removed first.
		if(IORoutines.checkExistence(outFullName)){
			new File(outFullName).delete();
		}
		try {
			Process proc = Runtime.getRuntime().exec(
					"ffmpeg -i " + tmpDirRaw + "%05d.png "
							+ outFullName);
			proc.getErrorStream().transferTo(System.err);
			proc.waitFor();
			if (proc.exitValue() != 0) {
				throw new RuntimeException("FFmpeg not work");
			}
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
		
		
		

		IORoutines.printTime(begin);
	}
}
