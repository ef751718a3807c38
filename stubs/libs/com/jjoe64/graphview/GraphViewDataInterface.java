/*
 * Stand-in for GraphView 3.1.x (com.jjoe64.graphview): one point of a series.
 */
package com.jjoe64.graphview;

public interface GraphViewDataInterface {

    double getX();

    double getY();
}
