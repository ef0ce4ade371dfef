/*
 * Jackson-mapped REST form of a car's details that converts to and from the domain CarInfo in
 * com.tornevo.cytevia.models. from copies each domain getter into the full constructor and wraps
 * the domain car in a new Car. toCarInfo feeds the fields back through the domain Builder. Jackson
 * reads and writes the private fields directly, skips null fields on output and ignores unknown
 * keys on input.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CarInfo {

  /**
   * IdSerializer writes the car as the string from its getId, not as a nested object.
   */
  @JsonSerialize(using=IdSerializer.class)
  private Car car = null;
  private Integer year = null;
  private String color = null;
  private String plate = null;
  private String plateChar = null;
  private String pictureId = null;
  /**
   * The "NORMAL" defaults hold only for the no-arg constructor or for JSON that lacks these keys;
   * the full constructor overwrites both, even with null.
   */
  private String category = "NORMAL";
  private String basicCategory = "NORMAL";
  private String controllerCode;

  public CarInfo(){}

  public CarInfo( Car car, 
                  Integer year, 
                  String color, 
                  String plate, 
                  String plateChar, 
                  String pictureId,
                  String category,
                  String controllerCode,
                  String basicCategory){
    this.car = car;
    this.year = year;
    this.color = color;
    this.plate = plate;
    this.plateChar = plateChar;
    this.pictureId = pictureId;
    this.category = category;
    this.basicCategory=basicCategory;
    this.controllerCode = controllerCode;
  }

  /**
   * The domain picture value becomes pictureId, and the domain car is wrapped in a new REST Car.
   */
  public static CarInfo from(com.tornevo.cytevia.models.CarInfo carInfo){
    return  new CarInfo(new Car(carInfo.getCar()),
                        carInfo.getYear(),
                        carInfo.getColor(),
                        carInfo.getPlate(),
                        carInfo.getPlateChar(),
                        carInfo.getPicture(),
                        carInfo.getCategory(),
                        carInfo.getControllerCode(),
                        carInfo.getbasicCategory());
  }

  public com.tornevo.cytevia.models.CarInfo toCarInfo(){
    // A null year becomes 0 in the domain object, so JSON without "year" yields year 0. The car
    // field is handed to setModel.
    return new com.tornevo.cytevia.models.CarInfo.Builder()
           .setColor(color)
           .setPlate(plate)
           .setPlateChar(plateChar)
           .setYear(year != null ? year.intValue() : 0)
           .setModel(car)
           .setPicture(pictureId)
           .setCategory(category)
           .setbasicCategory(basicCategory)
           .setControllerCode(controllerCode)
           .build();
  }

}
