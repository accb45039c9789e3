/*
 * Holds two x and two y integer coordinates as public fields, with no behaviour.
 */
package com.evvaro.peerprc;

class FaceRectangle {
    public int x1;
    public int x2;
    public int y1;
    public int y2;
}
