/*
 * Jackson serializer that writes any Model as the single string from its getId. CarInfo.car and
 * Driver.controller use it so that they appear as ids instead of nested objects.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class IdSerializer extends JsonSerializer<Model> {

  @Override
  public void serialize(Model model, JsonGenerator jsonGenerator, SerializerProvider provider) throws IOException {
    jsonGenerator.writeString(model.getId());
  }
}
