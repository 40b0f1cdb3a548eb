package com.yy.appbase.util

import com.yy.appbase.service.ServiceManagerProxy
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** A property delegate that reads the service of the class from the service manager on each access. */
class ServiceManagerDelegate<T>(private val clazz: Class<T>) : ReadOnlyProperty<Any?, T?> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = ServiceManagerProxy.getService(clazz)
}
