package ru.galrenex.galtel.recognition.kharss;

import java.io.Serializable;
import java.util.Stack;

/**
 * Scale holds learned brightness values in insertion order. StandartScaleCenter is the
 * Mersenne-checked scale size.
 */
public abstract class KharSSElement implements Serializable
{

  private static final long serialVersionUID = -6041210058366210464L;
 
  // Стек с шкалой
  protected Stack<Long> Scale;
  
  // Целочисленный аргумент загаданной шкалы
  protected int StandartScaleCenter;
  
  public KharSSElement()
  {
    // Инициируем шкалу
    Scale = new Stack<Long>();
  }

  
  
}
