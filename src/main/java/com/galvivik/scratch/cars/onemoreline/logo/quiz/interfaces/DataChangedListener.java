/*
 * Callback with no arguments, fired to signal that data changed.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.interfaces;

public interface DataChangedListener
{
    void onDataChange();
}
