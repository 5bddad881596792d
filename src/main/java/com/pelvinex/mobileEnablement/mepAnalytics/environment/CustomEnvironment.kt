package com.pelvinex.mobileEnablement.mepAnalytics.environment

/**
 * Class for creating custom environments besides the ones already provided.
 *
 * @property name Custom environment name passed by the user.
 * @property baseUrl Custom environment base URL.
 *
 * @see Environment Base class
 * @see SandboxEnvironment for Visa's Sandbox environment.
 * @see QAEnvironment for Visa's QA (Quality Assurance) environment.
 * @see ProductionEnvironment for Visa's Production environment.
 */
class CustomEnvironment internal constructor(private val name: String, val baseUrl: String): Environment() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomEnvironment) return false
        if (name != other.name) return false
        if (baseUrl != other.baseUrl) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + baseUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "CUSTOM(name=$name, baseUrl=$baseUrl)"
    }
}
