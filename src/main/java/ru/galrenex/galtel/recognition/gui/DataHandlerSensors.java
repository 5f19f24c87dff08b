/*
 * Template for sensor handlers run on a background thread. run calls composeAndDrawData and then
 * recognize. composeAndDrawData stops early if a processed mosaic is already on the server, or if
 * raw data is missing there. Otherwise it downloads the raw data and calls composeMosaic,
 * uploadMosaic and drawMosaic in that order, because each step uses the local files of the one
 * before. The default upload sends tree.xml and then every file in each subfolder of the local
 * processed folder.
 */
package ru.galrenex.galtel.recognition.gui;

import java.io.File;

import javax.swing.JOptionPane;

import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.ontology.core.manager.ServiceStorer;
import ru.galrenex.ontology.core.manager.UserService;

/**
 * Class designed for get data (from ontology: nw, mosaic) and show them correctly in gui.
 */
public abstract class DataHandlerSensors  extends DataHandler implements Runnable {

    protected abstract void composeMosaic();
    protected abstract void drawMosaic();
    protected abstract void recognize();



    protected void uploadMosaic() {
        IORoutines.printToConsole("Starting upload mosaic");
        String localPath = getCommonLocalDataPath() + getPathToData(DataType.Processed);
        String charset = System.getProperty("file.encoding", "utf-8");
        // Authenticates before any file is sent to the server.
        ServiceStorer.getSecurityService().auth();

        try {
            // The marker file (tree.xml for the handlers here) is sent first; if it fails, the
            // error is logged and the folder upload still runs.
            UserService.sendFileToServer(localPath + getFileNameForCheck(DataType.Processed), getPathToData(DataType.Processed), charset, true);  //XML
        }
        catch(Exception ex) {
            ex.printStackTrace(System.out);
            IORoutines.printToConsole("Exception during uploading file ", "tree.xml");
        }


        IORoutines.printToConsole("XML file of mosaic uploading from", localPath);



        // Only files inside subfolders are sent in this loop; top-level files other than the
        // marker are not uploaded.
        for (File current : new File(localPath).listFiles()) {
            if (current.isDirectory()) {
                String localSubPath = current.getAbsolutePath();
                // For example, "/M1/Обработанные данные/tv/" followed by subfolder "0" gives
                // "/M1/Обработанные данные/tv/0".
                String subPathInServer = getPathToData(DataType.Processed) + current.getName();

                IORoutines.printToConsole("Uploading all files from", localSubPath);
                IORoutines.printToConsole("To server folder", subPathInServer);

                for (File f : new File(localSubPath).listFiles()) {
                    int numberOfTryings = 0;
                    final int maxNumberOfTryings = 10;
                    // Each file gets up to 10 attempts with a 200 ms pause before each one.
                    // Success pushes the counter past the limit to leave the loop, and each
                    // failure adds one.
                    do {
                        IORoutines.printToConsole("Source file ", f.getAbsolutePath());
                        try {
                            Thread.sleep(200);
                            UserService.sendFileToServer(f.getAbsolutePath(), subPathInServer, charset, true);
                            numberOfTryings = maxNumberOfTryings + 1;
                        }
                        catch(Exception e) {
                            numberOfTryings++;
                            IORoutines.printToConsole("Exception during uploading file ", f.getAbsolutePath());
                        }

                    } while (numberOfTryings < maxNumberOfTryings);
                }
            }
        }
    }








    public final void composeAndDrawData() {
        IORoutines.printToConsole("Enter compose and draw data") ;


        // A mosaic already on the server means nothing is composed, uploaded or drawn, but run
        // still calls recognize afterwards.
        if (checkDataOnServer(DataType.Processed)) {
            IORoutines.printToConsole("Mosaic is ready,so", "nothing to do");
            return;
        }



        if (!checkDataOnServer(DataType.Raw)) {
            IORoutines.printToConsole("No raw data for processing.");
            // The dialog is shown from the worker thread that run executes on.
            JOptionPane.showMessageDialog(null, "No raw data for processing!");
            return;
        }
        IORoutines.printToConsole("Raw data found.");



        // The download result is only logged, and composing proceeds even after a failed download.
        if (retrieveData(DataType.Raw) ) {
            IORoutines.printToConsole("retrieveData", "success");
        }
        else
            IORoutines.printToConsole("retrieveData", "failure");
               
        
        composeMosaic();
        uploadMosaic();
        drawMosaic();
    }
    
    
    
    @Override
    public void run() {
        // Recognition always follows, even when composeAndDrawData returned early.
        composeAndDrawData();
        recognize();
    }
    
 







}
