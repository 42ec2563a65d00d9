package com.fenralia.app.assembly.util

// shared top-level helpers (load, otherLoad, toast, toastCenter); each area adds what its code calls
