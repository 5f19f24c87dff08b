/*
 * Navigation data handler that downloads the mission's raw navigation folder as soon as it is
 * constructed. It then wraps the downloaded folder in a NavigationalDataWrapper. It has no
 * processed data and no mission times.
 */
package ru.galrenex.galtel.recognition.gui;

import ru.galrenex.galtel.recognition.galtelclasses.GaltelDate;
import ru.galrenex.galtel.recognition.galtelclasses.MissionWrapper;
import ru.galrenex.galtel.recognition.galtelclasses.NavigationalDataWrapper;
import ru.galrenex.galtel.recognition.supply.IORoutines;

/**
 * Class designed for get data (from ontology: nw, mosaic) and show them correctly in gui.
 */
public class DataHandlerNav  extends DataHandler {
    private MissionWrapper mw;
    private NavigationalDataWrapper ndp;


    public DataHandlerNav(MissionWrapper mission) {
        IORoutines.printToConsole("Creating navigation data interface from mission ", mission.getMissionName());
        mw = mission;


        // Constructing this handler downloads the data, or reuses the local cache. The result is
        // only logged, and the wrapper below is built even if the download failed.
        IORoutines.printToConsole("result of nav data retrieve", retrieveData(DataType.Raw));
        // The local path is the temporary directory, a separator, the relative raw path such as
        // "/M1/Первичные данные/nav/", and one more separator.
        ndp = new NavigationalDataWrapper(getCommonLocalDataPath() + separator + getPathToData(DataType.Raw ) + separator);
    }

    @Override
    protected GaltelDate getBeginMissionTime() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected GaltelDate getEndMissionTime() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected String getPrefix() { return "nav"; }
    
    @Override
    public String getMissionName() {
        return mw.getMissionName();
    }

    /**
     * Only Raw is valid. Because checkDataOnServer calls this outside its try block, asking for
     * Processed or SemiProcessed propagates IllegalArgumentException to the caller.
     */
    @Override
    protected String getFileNameForCheck(DataType dt) {
        switch(dt)  {
            case Raw: return NavigationalDataWrapper.dataFileName;
            case Processed: throw new IllegalArgumentException("No process data, only raw");
            default: throw new IllegalArgumentException();
        }
    }


}
