// Stand-in for Mojang's Brigadier ArgumentType, not the real library.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Parses one space-separated word of the input. */
    T parse(String word) throws CommandSyntaxException;
}
