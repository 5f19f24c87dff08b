/*
 * Base class for mission data handlers that builds server paths for raw and processed data, checks
 * whether a marker file exists on the server, and downloads a data folder into a local temporary
 * directory. Subclasses supply the mission name, a subfolder prefix and the marker file name for
 * each data type. getPathToData builds the relative path that both the server calls and the local
 * cache use, so the local layout mirrors the server. The progress action field is shared state
 * that subclasses set and read through the two accessors.
 */
package ru.galrenex.galtel.recognition.gui;

import org.openide.util.Exceptions;

import ru.galrenex.galtel.client.components.actions.IAction;
import ru.galrenex.galtel.client.components.actions.managment.ActionProcessManager;
import ru.galrenex.galtel.recognition.galtelclasses.GaltelDate;
import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.ontology.core.manager.UserService;

/**
 * Class designed for get data (from ontology: nw, mosaic) and show them correctly in gui.
 */
public abstract class DataHandler {

    /**
     * Only Raw and Processed have folders in getPathToData; passing SemiProcessed there throws
     * IllegalArgumentException.
     */
    public enum DataType {Raw, SemiProcessed, Processed};
    protected static String separator = IORoutines.getSeparator();
    /**
     * Progress action given to subclasses; it is null until setActionForProgressBar is called.
     */
    private GuiAction ga;

    protected abstract GaltelDate getBeginMissionTime();

    protected abstract GaltelDate getEndMissionTime();


    protected abstract String getPrefix();
    protected abstract String getMissionName();
    protected abstract String getFileNameForCheck(DataHandler.DataType dt);
    
    protected void setActionForProgressBar(GuiAction ga) {
        this.ga = ga;
    }

    
    protected GuiAction returnActionForProgressBar() {
        return ga;
    }    
    

    
    /**
     * An empty marker name counts as present without asking the server. Otherwise the marker is
     * fetched into the temporary directory; a result of -1 or any exception gives false.
     */
    protected boolean checkDataOnServer(DataHandler.DataType dt) {
        String fileName = getFileNameForCheck(dt);
        if (fileName.equals(""))
            return true;
        
        String pathToXML = getPathToData(dt);
        boolean answer = true;
        
        try {
            int res = UserService.getFileFromServer(fileName, IORoutines.getTempDirectoryName(), pathToXML);
            if (res == -1)
                answer = false;
        }
        catch(Exception ex) {
            Exceptions.printStackTrace(ex);
            answer = false;
        }
        
        IORoutines.printToConsole("Check existence of file " + pathToXML + fileName, answer);
        
        return answer;
    }
    

    
    /**
     * Returns common (for all missions in session) local path, where usually files are stored
     * @return local path where data is stored
     */
    protected String getCommonLocalDataPath() {
        return IORoutines.getTempDirectoryName();
    }
    
    
    /**
     * Reuses an existing, non-empty local folder as a cache and skips the download. Otherwise it
     * creates the folder, registers a progress action and downloads the whole server folder. The
     * action is cancelled on both the success path and the failure path so the progress entry is
     * removed.
     */
    protected boolean retrieveData(DataType dataType) {
        String pathInServer = getPathToData(dataType);
        String fullLocalPathToData = getCommonLocalDataPath() + pathInServer;

        if (IORoutines.checkExistence(fullLocalPathToData) && !IORoutines.isEmpty(fullLocalPathToData)) {
            IORoutines.printToConsole("Destination is not empty", "retrieveData returns true");
            return true;
        }
        IORoutines.createDirectory(fullLocalPathToData);

        
        IAction dlAction = new GuiAction();
        dlAction.setName("Загрузка данных с сервера");
        
        IORoutines.printToConsole("Source is ", pathInServer);
        IORoutines.printToConsole("Dest is ", fullLocalPathToData);
        ActionProcessManager.getInstance().addFinishableAction(dlAction);
        
        
        IORoutines.printToConsole("Start load data from server");
        // Stays 0 if the call throws, so a logged result of 0 means the download failed before
        // returning.
        int res = 0;
        try {
            res = UserService.getFilesFromServer(fullLocalPathToData, pathInServer, true);
            if (res == -1)
                throw new Exception("Return -1. " + pathInServer + " " + fullLocalPathToData);
        }
        catch(Exception ex) {
            IORoutines.printToConsole("Data loading result", res);
            ex.printStackTrace(System.err);
            dlAction.cancelAction();
            return false;
        }

        
        
        IORoutines.printToConsole("Data loading");
        dlAction.cancelAction();
        return true;
    }

    /**
     * With separator "/", mission "M1" and prefix "tv", Raw gives "/M1/Первичные данные/tv/". The
     * leading and trailing separators let callers join the result directly after a local root.
     */
    public String  getPathToData(DataType dataType) {
        String prefix = separator;
        switch (dataType) {
            case Raw:
                return prefix + getMissionName() + separator + "Первичные данные" + separator + getPrefix() + separator;
                 
            case Processed:
                return prefix + getMissionName() + separator + "Обработанные данные" + separator + getPrefix() + separator;
                
            default: throw new IllegalArgumentException();
        }
    }

}
