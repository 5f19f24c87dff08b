/*
 * Side-scan sonar data handler whose mosaic is built and uploaded by PyramidBuilder from the local
 * raw folder into the local processed folder. It then registers the mosaic in the current user
 * topic. Processed data is detected on the server by tree.xml, while raw data is never checked,
 * because its marker name is empty. Mission start and end times are not available here.
 */
package ru.galrenex.galtel.recognition.gui;

import java.io.File;
import java.io.IOException;

import org.openide.util.Exceptions;

import ru.galrenex.galtel.client.components.actions.managment.ActionProcessManager;
import ru.galrenex.galtel.recognition.galtelclasses.GaltelDate;
import ru.galrenex.galtel.recognition.galtelclasses.MissionWrapper;
import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.galtel.sonarmap.mosaic.PyramidBuilder;
import ru.galrenex.ontology.core.logic.Topic;
import ru.galrenex.ontology.core.manager.TopicManager;

public class DataHandlerGBO extends DataHandlerSensors {
    /**
     * Supplies the mission name used in every data path and the ontology object passed to
     * createOnto.
     */
    private MissionWrapper mission;

    public DataHandlerGBO(MissionWrapper mission) {
        IORoutines.printToConsole("Creating GBO data interface from mission ", mission.getMissionName());
        this.mission = mission;
    }

    /**
     * Callers must not ask this handler for mission times; both getters throw
     * UnsupportedOperationException.
     */
    @Override
    protected GaltelDate getBeginMissionTime() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected GaltelDate getEndMissionTime() {
        throw new UnsupportedOperationException("Not supported yet.");
    }







    @Override
    protected void composeMosaic() {
        try {
        
            File inputPath = new File(getCommonLocalDataPath() + separator + getPathToData(DataType.Raw));
            File outputPath = new File(getCommonLocalDataPath() + getPathToData(DataType.Processed) + separator);

            // A non-empty local processed folder is treated as an already built mosaic, and
            // building is skipped.
            if (IORoutines.checkExistence(outputPath.getAbsolutePath()) && !IORoutines.checkIfEmptyDir(outputPath.getAbsolutePath())) {
                IORoutines.printToConsole("Using calculated mosaic from cache");
                return;
            }

            PyramidBuilder.build(inputPath, outputPath);
        }
        catch (Throwable ex) {
            Exceptions.printStackTrace(ex);
            System.err.println("Data do not composed");
        }

    }


    @Override
    protected void uploadMosaic() {
        File sourceDir = new File(getCommonLocalDataPath() + getPathToData(DataType.Processed) + separator);
        // The server destination is the same relative processed path without the local root, so
        // the server layout mirrors the local one.
        File destDir  = new File(getPathToData(DataType.Processed) + separator);

        GuiAction mAction = new GuiAction();
        try {
            mAction.setName("Посылка данных");
            ActionProcessManager.getInstance().addPlainAction(mAction);


            PyramidBuilder.uploadMosaic(sourceDir, destDir);
        }
        catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
        // Runs whether or not the upload threw, so the plain progress entry is always removed.
        mAction.cancelAction();
    }





    @Override
    protected void drawMosaic() {
        // Отображение мозайки на экране
        Topic topic = TopicManager.getCurrentUserTopic();
        // Without a current topic there is nowhere to register the mosaic, so drawing is skipped.
        if (topic == null) {
            IORoutines.printToConsole("Trying to run code outsude the client (topic=null), so ", "exit");
            return;
        }


        try {
            PyramidBuilder.createOnto(topic, mission.getMissionObject(),getCommonLocalDataPath(), getPathToData(DataType.Processed));
        }
        catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    protected String getPrefix() {
        // Name of the subfolder under the raw and processed folders where this sensor's data is
        // stored.
        return "sss";
    }


    @Override
    protected String getMissionName() {
        return mission.getMissionName();
    }

    @Override
    protected String getFileNameForCheck(DataHandler.DataType dt) {
        switch(dt)  {
            // Empty names make checkDataOnServer report Raw and SemiProcessed as present. As a
            // result, composeAndDrawData never stops for missing sonar raw data.
            case Raw: return "";
            case SemiProcessed: return ""; 
            case Processed: return "tree.xml";
            default: throw new IllegalArgumentException();
        }
    }

    @Override
    protected void recognize() {
        System.out.println("Recognition not fully implemented");
    }


}
