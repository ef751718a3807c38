package com.jjoe64.graphview;

/**
 * Stand-in for GraphView 3.1.x (com.jjoe64.graphview): one point of a series.
 */
public interface GraphViewDataInterface {

    double getX();

    double getY();
}
