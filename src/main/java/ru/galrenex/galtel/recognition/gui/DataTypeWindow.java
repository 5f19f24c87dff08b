/*
 * Small selection window that lets the user choose photo or sonar data for a mission. On Ok it
 * creates the matching sensor handler and runs it on a new thread. Cancel only hides the window.
 */
package ru.galrenex.galtel.recognition.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import ru.galrenex.galtel.recognition.galtelclasses.MissionWrapper;
import ru.galrenex.galtel.recognition.supply.IORoutines;

public class DataTypeWindow extends JFrame implements ActionListener {
    /**
     * The labels serve both as the combo box items and as the values compared in actionPerformed;
     * index 0 is photo and index 1 is sonar.
     */
    private final String []dataTypes = new String[]{"Данные фотосистемы","Данные ГБО"};
    private DataHandlerSensors dh;
    private MissionWrapper mission;
    private JComboBox jcb;

    public DataTypeWindow(MissionWrapper mission) {
        this.mission = mission;

        final Container content = getContentPane(); //Возвращает ссылку на панель содержимого окна      

        jcb = new JComboBox(); 


        jcb.addItem(dataTypes[0]);
        jcb.addItem(dataTypes[1]);

        JButton select = new JButton("Ok");
        select.setActionCommand("Ok");
        select.addActionListener(this);

        JButton cancel = new JButton("Cancel");
        cancel.setActionCommand("Cancel");
        cancel.addActionListener(this);

        final Container one = new JPanel();
        one.add(jcb);
        one.add(select);
        one.add(cancel);
        
        content.add(one);
        setTitle("Выбор анализируемых данных");
        pack();
        setResizable(false);

        final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        final Point center = new Point(dim.width / 2, dim.height / 2);
        // setLocation places the window's top-left corner at the screen centre, so the window
        // appears below and to the right of the centre.
        setLocation(center);
        IORoutines.printToConsole("Selection window visible");
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        // Cancel only hides the window; it is not disposed.
        if ("Cancel".equals(ae.getActionCommand())) {
            setVisible(false);
        }

        if ("Ok".equals(ae.getActionCommand())) {
            System.out.println("Ok");
            setVisible(false);

            // The handler is picked by comparing the selected label with the fixed labels.
            if (jcb.getSelectedItem().equals(dataTypes[0])) // photo
                dh = new DataHandlerPhoto(mission);

            if (jcb.getSelectedItem().equals(dataTypes[1])) //GBO
                dh = new DataHandlerGBO(mission);

            // Starts the handler with no progress action; the photo handler sets its own in
            // composeMosaic.
            dh.setActionForProgressBar(null);
            
            // A separate thread keeps the download and mosaic building off the event dispatch
            // thread that called this listener.
            new Thread(dh).start();
        }
    }

}
