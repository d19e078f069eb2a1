/*
 * Parcelable.Creator that rebuilds a SlidingMenu.SavedState from a Parcel through its Parcel
 * constructor and allocates typed arrays of that class.
 */
package com.garveria.reader.base.sliding;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creation Helper for the SavedState.
 */
final class SavedStateCreator implements Parcelable.Creator<SlidingMenu.SavedState> {
  @Override
  public SlidingMenu.SavedState createFromParcel(Parcel parcel) {
    return new SlidingMenu.SavedState(parcel);
  }

  @Override
  public SlidingMenu.SavedState[] newArray(int size) {
    return new SlidingMenu.SavedState[size];
  }
}
