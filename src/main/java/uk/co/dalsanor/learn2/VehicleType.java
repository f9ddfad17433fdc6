package uk.co.dalsanor.learn2;

/**
 * Represents the type of vehicle for this test
 */
public enum VehicleType {
  /**
   * VehicleTypeResolver returns CAR only when the subset mask is 1.
   */
  CAR,
  BIKE
}
