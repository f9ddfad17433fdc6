/*
 * Maps the two test type radio buttons to the type numbers 1 and 2, and derives the vehicle type
 * from the stored subset mask.
 */
package uk.co.dalsanor.learn2;

import android.annotation.SuppressLint;
import android.content.Context;

import com.prometric.odtt.R;

import java.util.HashMap;
import java.util.Map;

public class VehicleTypeResolver {
  @SuppressLint("UseSparseArrays")
  public static Map<Integer, Integer> testTypeByRadioId = new HashMap<>();
  static {
    testTypeByRadioId.put(R.id.radio_test_type_1, 1);
    testTypeByRadioId.put(R.id.radio_test_type_2, 2);
  }

  public static VehicleType getVehicleType(Context context) {
    // Only a mask of exactly 1 means CAR; any other value, such as 0 or 2, gives BIKE.
    return AppPreferences.getSubsetMask(context) == 1 ? VehicleType.CAR : VehicleType.BIKE;
  }
}
