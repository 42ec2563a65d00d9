package com.fenralia.app.assembly.util;

public class Utility {
    // shared helpers; each area adds the static members its code calls
}
