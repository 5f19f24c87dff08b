/*
 * Photo data handler that builds a mosaic from the local raw images combined with the mission's
 * navigation data, or reuses a local cached mosaic. It then registers the result as a new object
 * in the current user topic, using bounds read from tree.xml. Mission times come from the first
 * and last image, so they depend on composeMosaic having built the image wrapper. Recognition runs
 * a classifier over the local raw folder.
 */
package ru.galrenex.galtel.recognition.gui;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.openide.util.Exceptions;

import ru.galrenex.galtel.client.components.actions.managment.ActionProcessManager;
import ru.galrenex.galtel.recognition.galtelclasses.GaltelDate;
import ru.galrenex.galtel.recognition.galtelclasses.MetaReader;
import ru.galrenex.galtel.recognition.galtelclasses.MissionWrapper;
import ru.galrenex.galtel.recognition.galtelclasses.NavigationalDataWrapper;
import ru.galrenex.galtel.recognition.mosaicbuilders.MosaicBuilder;
import ru.galrenex.galtel.recognition.mosaicbuilders.RawPhotoWrapper;
import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.galtel.recognition.system.GaltelClassifier;
import ru.galrenex.ontology.core.logic.Cls;
import ru.galrenex.ontology.core.logic.ObjList;
import ru.galrenex.ontology.core.logic.OntoObj;
import ru.galrenex.ontology.core.logic.Topic;
import ru.galrenex.ontology.core.manager.Ontology;
import ru.galrenex.ontology.core.manager.TopicManager;

/**
 * Class designed for get data (from ontology: nw, mosaic) and show them correctly in gui.
 */
public class DataHandlerPhoto  extends DataHandlerSensors {
    /**
     * Null until composeMosaic takes its non-cache branch; both mission time getters dereference
     * it.
     */
    private RawPhotoWrapper di;
    private MissionWrapper mw;

    public DataHandlerPhoto(MissionWrapper mission) {
        IORoutines.printToConsole("Creating photo data handler from mission ", mission.getMissionName());
        mw = mission;
    }

    @Override
    public String getMissionName() {
        return mw.getMissionName();
    }

    @Override
    protected GaltelDate getBeginMissionTime() {
        // Start time is taken from the image at index 0 and end time from the image at index count
        // minus one, so at least one image is required.
        return di.getImageByNumber(0).getDate();
    }

    @Override
    protected GaltelDate getEndMissionTime() {
        return di.getImageByNumber(di.getNumberOfImages() - 1).getDate();
    }






    @Override
    protected void composeMosaic() {
        GuiAction mAction = new GuiAction();
        mAction.setName("Построение мозайки");
        // A determinate action with TOTAL_WORK_UNITS is stored as the shared progress action, so
        // that MosaicBuilder can report progress through returnActionForProgressBar.
        ActionProcessManager.getInstance().addDeterminatedPlainAction(mAction, mAction.TOTAL_WORK_UNITS);
        setActionForProgressBar(mAction);

        try {
            String pathToRes = getCommonLocalDataPath() + getPathToData(DataType.Processed);
            // A non-empty processed folder is reused as a finished mosaic, and nothing is rebuilt.
            if (IORoutines.checkExistence(pathToRes) && !IORoutines.checkIfEmptyDir(pathToRes)) {
                IORoutines.printToConsole("Using calculated mosaic from cache");
            }
            else {
                String dir = pathToRes + separator;
                // Clearing before recreating removes any partial output left by an earlier failed
                // build.
                IORoutines.cleanDirectory(dir);
                IORoutines.createDirectory(dir);

                String fullLocalPathToData = getCommonLocalDataPath() + getPathToData(DataType.Raw) + separator;
                //Get navigation data wrapper
                DataHandlerNav dataHandlerNav = new DataHandlerNav(mw);
                // With separator "/" and mission "M1", this is the temporary directory followed by
                // "/M1/Первичные данные/nav/".
                String fullPathToCommonDat = getCommonLocalDataPath() + dataHandlerNav.getPathToData(DataType.Raw);
                NavigationalDataWrapper ndp = new NavigationalDataWrapper(fullPathToCommonDat);
                di = new RawPhotoWrapper(fullLocalPathToData, ndp);

                MosaicBuilder mb = new MosaicBuilder(di);
                mb.getMosaic(pathToRes, returnActionForProgressBar());
            }
        }
        finally {
            // Reached on both branches and on a failure, so the progress entry is always removed.
            mAction.cancelAction();
        }
    }






    @Override
    protected void drawMosaic() {
        IORoutines.printToConsole("Begin draw mosaic");
        // Отображение мозайки на экране
        Topic topic = TopicManager.getCurrentUserTopic();
        if (topic == null) {
            IORoutines.printToConsole("Trying to run code outsude the client (topic=null), so ", "exit");
            return;
        }
        IORoutines.printToConsole("Current topic is", topic.getName());


        OntoObj mission = mw.getMissionObject();

        MetaReader mreader=null;

        try {
            // Reads the bounds and level count from tree.xml in the processed folder. If reading
            // fails, mreader stays null, the property step below throws, and the catch block then
            // logs it.
            mreader = new MetaReader(getCommonLocalDataPath() + separator +  getPathToData(DataType.Processed) + separator + getFileNameForCheck(DataType.Processed));
        }
        catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        try {
            ObjList objList = topic.getObjList();
            // The classes are looked up by name, and the new object is created as an instance of
            // both.
            Cls clsImage = Ontology.getClsList().get("Изображение");
            Cls clsSonar = Ontology.getClsList().get("Оптико-электронная система");
            List<Cls> list = new ArrayList<>();
            list.add(clsImage);
            list.add(clsSonar);
            String prefix = "Мозайка фотосистемы ";
            String name = prefix + mission.getName();
            int count = 0;
            // Appends an increasing counter until the name is free. For mission "A", if "Мозайка
            // фотосистемы A" and "... A 1" both exist, the result is "Мозайка фотосистемы A 2".
            while ((objList.get(name)) != null) {
                name = prefix + mission.getName() + " " + ++count;
            }
            // A sorted map of the storage path, the four bounds converted to float, and the level
            // count; it becomes the new object's properties.
            TreeMap<String, Serializable> props = new TreeMap<>();
            props.put("путь к хранилищу", getPathToData(DataType.Processed));
            props.put("юг", (float) mreader.south);
            props.put("север", (float) mreader.north);
            props.put("восток", (float) mreader.east);
            props.put("запад", (float) mreader.west);
            props.put("количество уровней", mreader.levels);
            IORoutines.printToConsole(props);
            objList.add(name, list, props);
            // Links the mission to this topic only the first time; an existing link is kept.
            if (mission.getProperty("Анализ данных").getValue() == null) {
              mission.getProperty("Анализ данных").setValue(topic);
            }

        }
        catch (Exception e) {
            e.printStackTrace(System.out);
            System.out.println("We found exception");
            System.out.println(e.getCause());
            System.out.println(e.getClass());
            System.out.println(e.getMessage());
            System.out.println(e.getLocalizedMessage());
            System.out.println(e.toString());
        }
    }

    @Override
    protected String getPrefix() { return "tv"; }
    
    
    @Override
    protected String getFileNameForCheck(DataHandler.DataType dt) {
        switch(dt)  {
            // descript.ion marks raw photo data and tree.xml marks a built mosaic. SemiProcessed
            // throws.
            case Raw: return "descript.ion";
            case Processed: return "tree.xml";
            default: throw new IllegalArgumentException();
        }
    }


    @Override
    protected void recognize() {
        // Classifies the images in the local raw folder, which composeAndDrawData downloads
        // beforehand.
        String path = getCommonLocalDataPath() + getPathToData(DataType.Raw);
        GaltelClassifier classifier = new GaltelClassifier(path, null);
        classifier.recognize();
    }
}
