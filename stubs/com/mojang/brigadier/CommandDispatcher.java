// Stand-in for Mojang's Brigadier CommandDispatcher, not the real library.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        // Splits the input on spaces, so unlike Brigadier, quoted and greedy arguments are not
        // read.
        for (String word : input.trim().split(" +")) {
            node = find(children, word, source, arguments);
            children = node.getChildren();
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: '" + input + "'");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> find(List<ArgumentBuilder<S, ?>> children, String word, S source,
            Map<String, Object> arguments) throws CommandSyntaxException {
        List<CommandSyntaxException> errors = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : children) {
            try {
                // Takes the first child that accepts the word, whereas Brigadier weighs every
                // branch.
                if (child.canUse(source) && child.accept(word, arguments)) {
                    return child;
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
            }
        }
        throw errors.size() == 1 ? errors.get(0) : new CommandSyntaxException("Unknown command: '" + word + "'");
    }
}
