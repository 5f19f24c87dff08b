package ru.galrenex.galtel.recognition.supply;

/**
 * Map coordinates of a group of pixels.
 */
public class MapCoords {
}
