package com.belvivia.Models;

/**
 * An entry of AppController.circleListClass, which the parts of the program that fill it hold.
 */
public class CircleList {
}
