// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher (host library, not the mod's).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    // One way of reading the typed line: where it stopped, the arguments, the command of the last node read
    private record Parse<S>(StringReader reader, Map<String, Object> arguments, Command<S> command,
                            boolean matched, Map<CommandNode<S>, CommandSyntaxException> errors) {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    // Runs a typed line (without the leading '/') as the given source
    public int execute(String input, S source) throws CommandSyntaxException {
        // Unlike Brigadier, which skips any child whose requirement the source fails, this stub
        // has no requirement check at all, so a command gated by permission still runs for any
        // source.
        Parse<S> parse = parseNodes(root, new StringReader(input), new LinkedHashMap<>(), null, false);
        StringReader reader = parse.reader();
        if (reader.canRead()) {
            if (parse.errors().size() == 1) {
                throw parse.errors().values().iterator().next();
            }
            throw new CommandSyntaxException(parse.matched() ? UNKNOWN_ARGUMENT : UNKNOWN_COMMAND, input, reader.getCursor());
        }
        if (parse.command() == null) {
            throw new CommandSyntaxException(UNKNOWN_COMMAND, input, reader.getCursor());
        }
        return parse.command().run(new CommandContext<>(source, parse.arguments()));
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, Map<String, Object> arguments,
                                Command<S> command, boolean matched) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<Parse<S>> potentials = new ArrayList<>();

        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            StringReader reader = new StringReader(original);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                            reader.getString(), reader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }

            // A redirect goes on with the target's children, even after a lone trailing space
            CommandNode<S> next = child.getRedirect() != null ? child.getRedirect() : child;
            if (reader.canRead(child.getRedirect() == null ? 2 : 1)) {
                reader.skip();
                potentials.add(parseNodes(next, reader, childArguments, child.getCommand(), true));
            } else {
                potentials.add(new Parse<>(reader, childArguments, child.getCommand(), true, Map.of()));
            }
        }

        if (potentials.isEmpty()) {
            return new Parse<>(original, arguments, command, matched, errors);
        }
        // Prefer a reading that used the whole line, then one without errors
        potentials.sort(Comparator.<Parse<S>, Boolean>comparing(p -> p.reader().canRead())
                .thenComparing(p -> !p.errors().isEmpty()));
        return potentials.get(0);
    }
}
