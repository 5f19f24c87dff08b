package ru.galrenex.galtel.recognition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ru.galrenex.galtel.recognition.gui.Gui;

public final class RecognitionAction implements ActionListener{
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        // A new Gui is built on every action event.
        new Gui();
    }
    
}
