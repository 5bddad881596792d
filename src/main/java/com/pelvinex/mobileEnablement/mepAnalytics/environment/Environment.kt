package com.pelvinex.mobileEnablement.mepAnalytics.environment

/**
 * Base class of the analytics environments ([SandboxEnvironment], [QAEnvironment], [ProductionEnvironment],
 * [AAcertEnvironment], [CustomEnvironment]).
 */
abstract class Environment
