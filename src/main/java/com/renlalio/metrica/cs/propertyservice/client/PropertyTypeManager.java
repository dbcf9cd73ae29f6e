package com.renlalio.metrica.cs.propertyservice.client;

import com.renlalio.metrica.cs.logservice.LogMessageParameters;
import com.renlalio.metrica.cs.propertyservice.cache.PropertyTypeCache;
import com.renlalio.metrica.cs.propertyservice.common.LogMessages;
import com.renlalio.metrica.cs.propertyservice.common.ParameterChecker;
import com.renlalio.metrica.cs.propertyservice.common.PropertyType;
import com.renlalio.metrica.cs.propertyservice.common.exceptions.CreateSysException;
import com.renlalio.metrica.cs.propertyservice.persistence.PropertyTypeHandler;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.util.Set;

import javax.ejb.CreateException;

public class PropertyTypeManager {
  /**
   * Private constructor, so the class is used only through its static methods.
   */
  private PropertyTypeManager () {
  }

  /**
   * Получить информацию о свойстве устройства из кэша.
   * @param propertyTypeName - имя свойства.
   * @return - описатель свойства.
   */
  public static PropertyType getPropertyType (String propertyTypeName) throws MetricaBusinessException {
    // The null check runs before the empty-string check.
    ParameterChecker.ensureParameterNotNull(propertyTypeName, "propertyTypeName");
    ParameterChecker.ensureStringParameterIsNotEmptyString(propertyTypeName, "propertyTypeName");

    LoggerWrapper.log(LogMessages.OPERATION_START_1, new LogMessageParameters().add("PropertyTypeManger.getPropertyType").add(propertyTypeName));

    return PropertyTypeCache.getPropertyType(propertyTypeName);
  }

  /**
   * Получить все свойства устройств, ранее зарегистрированные в системе METRICA.
   * @return - набор объектов типа PropertyType.
   */
  public static Set getAllPropertyTypes () throws MetricaBusinessException {
    LoggerWrapper.log(LogMessages.OPERATION_START, new LogMessageParameters().add("PropertyTypeManger.getAllPropertyTypes"));

    return PropertyTypeCache.getAllPropertyTypes();
  }


  /**
   * Зарегистрить новое свойство устройства. Помимо записи в БД, также производится добавление
   * свойства в кэш.
   * @param newPropertyType - регистрируемый тип свойстав.
   * @throws MetricaBusinessException
   * //todo При необходимости пополнить детальным списком возможных исключений.
   */
  public static void createPropertyType (PropertyType newPropertyType) throws MetricaBusinessException {
    ParameterChecker.ensureParameterNotNull(newPropertyType, "newPropertyType");

    // The null check above must come first, because this line dereferences the parameter.
    LoggerWrapper.log(LogMessages.OPERATION_START_1, new LogMessageParameters().add("PropertyTypeManger.createPropertyType").add(newPropertyType.getName()));
    try {
      // The database write comes first, so the cache only gets a type once it has been stored; if
      // the handler throws, the cache is left unchanged.
      PropertyTypeHandler.createPropertyType(newPropertyType);
      PropertyTypeCache.addPropertyType(newPropertyType);
    }
    catch (CreateException createException) {
      // A CreateException is rethrown as CreateSysException carrying the rejected type along with
      // the message.
      throw new CreateSysException(newPropertyType, createException.getMessage());
    }
  }

  /**
   * Вариант предыдущего метода, позволяющий зарегистрировать набор свойств устройств.
   * @param newPropertyTypes - набор регистрируемых свйоств устройств.
   * @throws MetricaBusinessException
   * //todo Рекомендуется уточнить список возможных исключений.
   */
  public static void createPropertyTypes (Set newPropertyTypes ) throws MetricaBusinessException {
    ParameterChecker.ensureParameterNotNull(newPropertyTypes, "newPropertyTypes");

    LoggerWrapper.log(LogMessages.OPERATION_START, new LogMessageParameters().add("PropertyTypeManger.createPropertyTypes"));

    try {
      // Same order as the single-type method: store the whole set, then add it to the cache.
      PropertyTypeHandler.createPropertyTypes(newPropertyTypes);
      PropertyTypeCache.addPropertyTypes(newPropertyTypes);
    }
    catch (CreateException createException) {
      // Only the message is passed on here, not the set.
      throw new CreateSysException(createException.getMessage());
    }
  }


}
